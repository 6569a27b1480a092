/*
 * Broadcast receiver that reloads ads once, on the first broadcast that arrives while a network is
 * present. After that reload it sets a per-instance flag, and later broadcasts only log and
 * return.
 */
package com.vivo.mobilead.receiver;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.mobilead.manager.AdManager2;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private boolean registered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(StringDecoder.decodeString(new byte[]{}, 171), StringDecoder2.decodeString(new byte[]{}, 204));
        if (registered) {
            LogUtil.e(StringDecoder2.decodeString(new byte[]{}, 167), StringDecoder.decodeString(new byte[]{}, 34));
            return;
        }
        // Only a network type other than 0 triggers the reload. With 0 the flag stays false, so a
        // later broadcast can still try.
        if (NetworkUtil.getNetworkType(AppManager.getInstance().getContext()) != 0) {
            LogUtil.i(StringDecoder2.decodeString(new byte[]{}, 133), StringDecoder.decodeString(new byte[]{}, 78));
            registered = true;
            AdManager2.getInstance().release();
            AdManager2.getInstance().load();
        }
    }

}
