/*
 * Shows a short tip as a Toast and keeps at most one: each show cancels the toast shown before,
 * and an empty tip only cancels.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * A short tip over the ad (how long until the reward, and the like), shown as a toast.
 */
public class AdTipView {

    private final Context context;
    private Toast toast;

    public AdTipView(Context context) {
        this.context = context;
    }

    public void show(String tip) {
        // Cancelling first makes a new tip replace the old one at once instead of queuing after
        // it.
        hide();
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
