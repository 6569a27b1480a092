/*
 * Fetches the OAID off the calling thread. Each register call starts a new daemon thread, reads
 * the id through DeviceIdUtil, and reports to the callback from that worker thread.
 */
package com.vivo.mobilead.device.identity;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.device.provider.DeviceIdUtil;

/**
 * Asks the phone's id provider for the OAID on a worker thread and tells the callback.
 */
public class CallbackRegistry {

    public static void register(final Context context, final IdCallback callback) {
        // A null context or callback makes the call a silent no-op, and no callback method runs.
        if (context == null || callback == null) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String oaid = DeviceIdUtil.getOaid(context);
                    // DeviceIdUtil returns an empty string rather than null when the provider is
                    // off, so this one check covers both cases.
                    if (TextUtils.isEmpty(oaid)) {
                        callback.onFailure(new IllegalStateException("the id provider gave no OAID"));
                    } else {
                        callback.onSuccess(oaid);
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown from inside onSuccess, which then reach
                    // onFailure as well.
                    callback.onFailure(e);
                }
            }
        });
        // As a daemon thread, a slow provider does not keep the VM alive.
        thread.setDaemon(true);
        thread.start();
    }
}
