/*
 * Forwards a package broadcast whose action matches to the shared ActivityPageCache, passing the
 * package name from the intent data URI's scheme-specific part.
 */
package com.vivo.mobilead.pagecache;

import app.sdk.crypto.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with another action or no data URI are ignored.
        if (action != null && action.equals(StringDecoder2.decodeString(new byte[]{}, 11)) && intent.getData() != null) {
            String pageName = intent.getData().getSchemeSpecificPart();
            ActivityPageCache.getInstance().onPackageRemoved(pageName);
        }
    }
}
