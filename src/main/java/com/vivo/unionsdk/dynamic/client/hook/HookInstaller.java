/*
 * Logs the hook list and posts the task to the main thread without installing anything.
 */
package com.vivo.unionsdk.dynamic.client.hook;

import android.content.Context;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

/**
 * Installs the hooks a downloaded plugin client names, then runs the given task on the main thread. The
 * built-in client names none.
 */
public final class HookInstaller {

    private HookInstaller() {
    }

    /**
     * The context is not used; onInstalled runs through ThreadUtils.runOnUiThread whatever hooks
     * holds, even null.
     */
    public static void install(Context context, String hooks, SafetyTask onInstalled) {
        LOG.d("HookInstaller", "hooks: " + hooks);
        ThreadUtils.runOnUiThread(onInstalled);
    }
}
