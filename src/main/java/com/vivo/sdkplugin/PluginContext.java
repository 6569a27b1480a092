/*
 * Runs the three authentication steps of one request in a fixed order and holds the request's
 * values for the steps to read. launch resets the position and calls onSuccess, which starts the
 * first step. Each step calls onSuccess back when it passes, which starts the next one, and after
 * the last step the result callback gets verifyOk. A step that never calls back stops the chain at
 * that point.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.step.LocalCheckStep;
import com.vivo.sdkplugin.step.ParamCheckStep;
import com.vivo.sdkplugin.step.RemoteVerifyStep;
import com.vivo.sdkplugin.step.Step;
import com.vivo.unionsdk.open.AuthenticCallback;

/**
 * The purchase-gated authentication run in the game: its steps (the parameters, the service app on the
 * device, the server's verification) one after the other; when all have passed, the callback is told.
 */
public class PluginContext implements Step.Callback2 {

    private final AuthenticCallback resultCallback;
    private final Activity activity;
    private final String userId;
    private final String appKey;
    private final String appId;
    private final String token;
    /**
     * Each PluginContext builds its own step objects.
     */
    private final Step[] steps = {new ParamCheckStep(), new LocalCheckStep(), new RemoteVerifyStep()};
    /**
     * Index of the step to run next. For example, launch sets it to 0, runs step 0 and sets 1;
     * step 0's callback runs step 1 and sets 2; then step 2 runs and sets 3. The next callback
     * finds 3 equal to the length and calls verifyOk.
     */
    private int next;

    private PluginContext(AuthenticCallback resultCallback, Activity activity, String userId, String appKey, String appId, String token) {
        this.resultCallback = resultCallback;
        this.activity = activity;
        this.userId = userId;
        this.appKey = appKey;
        this.appId = appId;
        this.token = token;
    }

    /** The authentication of a player (open id, token) for the game (app key) over an activity. */
    public static PluginContext create(AuthenticCallback callback, Activity activity, String source, String appKey, String openId, String token) {
        return new PluginContext(callback, activity, source, appKey, openId, token);
    }

    public void launch() {
        // Resetting to 0 makes a second launch start again from the first step.
        next = 0;
        onSuccess();
    }

    /** The step before has passed: the next one runs, or the callback is told that all passed. */
    @Override
    public void onSuccess() {
        if (next < steps.length) {
            steps[next++].handle(this);
        } else if (resultCallback != null) {
            resultCallback.verifyOk();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public AuthenticCallback getResultCallback() {
        return resultCallback;
    }
}
