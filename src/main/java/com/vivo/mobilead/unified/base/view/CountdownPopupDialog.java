/*
 * A PopupDialog that also closes itself when a countdown ends, telling its listener 501 as if that
 * choice had been made. The countdown runs from startTime, which defaults to when this object was
 * created and should be set with setStartTime before show. For example, a 30-second countdown with
 * an ad that started 12 seconds before show leaves 18000 ms.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The popup that asks a user to stay, which closes the ad by itself ({@value #CODE_CLOSE_DIRECTLY}) when
 * its countdown, counted from the ad's start, runs out.
 */
public class CountdownPopupDialog extends PopupDialog {

    private final int countdownSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime = System.currentTimeMillis();

    public CountdownPopupDialog(Context context, int countdownSeconds) {
        super(context);
        this.countdownSeconds = countdownSeconds;
    }

    /** When the ad started (epoch milliseconds). */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void show() {
        super.show();
        // A countdown already past its end gives 0, so the close is posted to run at once.
        long left = Math.max(0, startTime + countdownSeconds * 1000L - System.currentTimeMillis());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when a button was already pressed or the dialog was dismissed, so 501
                // never follows another choice.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    choose(CODE_CLOSE_DIRECTLY);
                }
            }
        }, left);
    }
}
