package com.vivo.unionsdk.open.shared;

import android.app.Activity;

/** An activity of the game and its last lifecycle state (1 created ... 5 stopped). */
public class ActivityInfo {

    public Activity mActivity;
    public int mState;

    public ActivityInfo(Activity activity, int state) {
        this.mActivity = activity;
        this.mState = state;
    }
}
