package com.yxhd.privacyview;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the privacy-view library's tip helper (the library is not part of this project): shows a tip as a
 * toast.
 */
public class TipHelper {

    private final Activity activity;

    public TipHelper(Activity activity) {
        this.activity = activity;
    }

    public void showTip(String title, String message) {
        if (activity != null) {
            Toast.makeText(activity, title.trim().isEmpty() ? message : title + " " + message, Toast.LENGTH_SHORT).show();
        }
    }
}
