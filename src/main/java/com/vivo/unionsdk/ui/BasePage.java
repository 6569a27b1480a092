package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the SDK (web page, pay dialog, notice) shown over an activity that hosts it. The host tells it
 * of its lifecycle: created, entered, shown, left, destroyed, and of the back key.
 */
public abstract class BasePage {

    protected final Activity activity;
    protected final Map<String, String> extras;
    protected final String packageName;

    public BasePage(Activity activity, Map<String, String> extras) {
        this.activity = activity;
        this.extras = extras == null ? new HashMap<String, String>() : extras;
        this.packageName = activity.getPackageName();
    }

    public void onCreate() {
    }

    public void onEnter() {
    }

    public void onShow() {
    }

    public void onLeave() {
    }

    public void onDestroy() {
    }

    /** Whether the page took the back key; by default it ends. */
    public boolean onBackPressed() {
        return handleBack();
    }

    public boolean handleBack() {
        finish();
        return true;
    }

    /** 0 for a full page, 1 for a dialog over the game. */
    public int getPageType() {
        return 0;
    }

    public void lockPortrait() {
    }

    public Window getWindow() {
        return activity.getWindow();
    }

    public void finish() {
        activity.finish();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
