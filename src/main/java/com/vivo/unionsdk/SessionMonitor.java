/*
 * Tracks foreground time with the monotonic clock. start must be called once before resume has any
 * effect, and each switch from running to paused reports the elapsed seconds along with the app
 * type. The foreground and background hooks only forward to resume and pause.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.unionsdk.deviceinfo.PayReporter;

/** Measures the time the player spends in the game and reports each session when the game goes to the background. */
public class SessionMonitor {

    private final Context context;
    private final int appType;
    private boolean started;
    /**
     * Starts paused, so the first resume opens a session.
     */
    private boolean paused = true;
    private long sessionStart;

    public SessionMonitor(Context context, int appType) {
        this.context = context;
        this.appType = appType;
    }

    public void start() {
        // start must come first: resume does nothing until started is true.
        started = true;
        resume();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        // Reports at most once per session; a repeated pause while already paused reports nothing.
        if (!paused) {
            paused = true;
            report();
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            // elapsedRealtime keeps counting through deep sleep and does not move when the wall
            // clock is changed.
            sessionStart = SystemClock.elapsedRealtime();
        }
    }

    public void onForeground() {
        resume();
    }

    public void onBackground() {
        pause();
    }

    private void report() {
        // Integer division truncates: a session of 90 900 ms is reported as "90".
        long seconds = (SystemClock.elapsedRealtime() - sessionStart) / 1000;
        PayReporter.reportEvent(context, "session", String.valueOf(appType), String.valueOf(seconds));
    }
}
