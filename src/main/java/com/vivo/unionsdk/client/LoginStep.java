/*
 * Cookie-sync callback that moves the rest of the offline login onto the main thread once the
 * cookies are restored.
 */
package com.vivo.unionsdk.client;

import com.vivo.unionsdk.login.CookieSyncManager;
import com.vivo.unionsdk.utils.ThreadUtils;

/** Once the web login's cookies are back, opens the login page on the main thread. */
public class LoginStep implements CookieSyncManager.SyncCallback {

    public final LoginWorker loginWorker;

    public LoginStep(LoginWorker loginWorker) {
        this.loginWorker = loginWorker;
    }

    @Override
    public void onComplete() {
        // The sync may finish on another thread, so the next step is posted to the UI thread, with
        // this object handed to LoginFinishTask.
        ThreadUtils.runOnUiThread(new LoginFinishTask(this));
    }
}
