/*
 * Runs the final login step as a SafetyTask: it has LoginManager open a fixed string in the login
 * worker's activity with a trailing 0 argument, then reports one fixed event through PayReporter
 * for that same activity.
 */
package com.vivo.unionsdk.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;

import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.utils.SafetyTask;

public class LoginFinishTask extends SafetyTask {
    public final LoginStep loginStep;

    public LoginFinishTask(LoginStep loginStep) {
        this.loginStep = loginStep;
    }

    @Override
    public void doTask() {
        LoginManager.getInstance().openWebUrl(loginStep.loginWorker.activity, StringDecoder.decodeString(new byte[]{},  121),
                0);
        Activity activity = loginStep.loginWorker.activity;
        PayReporter.reportEvent(activity, StringDecoder2.decodeString(new byte[]{},  142));
    }
}
