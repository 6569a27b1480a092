/*
 * Entry point that puts the saved web-login cookies back through CookieSyncManager; its completion
 * callback only writes a debug log.
 */
package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.login.CookieSyncManager;
import com.vivo.unionsdk.utils.LOG;

/** Starts the SDK's client in the game's process: the last web login's cookies are put back. */
public final class SdkBootstrap {

    private SdkBootstrap() {
    }

    public static void init(Context context) {
        // Nothing here waits for the sync; once it finishes, it is only logged.
        CookieSyncManager.getInstance(context).syncCookies(new CookieSyncManager.SyncCallback() {
            @Override
            public void onComplete() {
                LOG.d("SdkBootstrap", "cookies restored");
            }
        });
    }
}
