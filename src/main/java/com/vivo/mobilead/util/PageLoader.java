/*
 * load shows the dialog only while the activity is not finishing and the package has a launch
 * intent, and keeps the dialog in a field so that release can dismiss it later. Cancel only closes
 * the dialog; confirm starts the app.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Offers to open an app that was just installed from an ad: a dialog titled with the app's name whose
 * confirm button launches it.
 */
public class PageLoader {

    private final Activity activity;
    private AlertDialog dialog;

    public PageLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(final String packageName, String appName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A missing launch intent, for an app that is not installed or has no launcher activity,
        // means no dialog is shown at all.
        if (launch == null) {
            return;
        }
        // A second load replaces the field without dismissing the earlier dialog, so release only
        // closes the last one shown.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // NEW_TASK starts the launched app in its own task instead of on top of
                        // this activity's task.
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(launch);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clearing the field makes a repeated release do nothing.
        dialog = null;
    }
}
