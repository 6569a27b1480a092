/*
 * Runnable that starts the offline login by restoring cookies, with LoginStep carrying on once the
 * sync completes.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;

import com.vivo.unionsdk.login.CookieSyncManager;

/** The web (offline) login: puts the last login's cookies back, then opens the login page. */
public class LoginWorker implements Runnable {

    public final Activity activity;

    public LoginWorker(OfflineSdkImpl sdkClient, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The Activity serves as the context here, and LoginStep holds this worker so the later
        // step can reach the activity.
        CookieSyncManager.getInstance(activity).syncCookies(new LoginStep(this));
    }
}
