/*
 * A single volatile flag, so a value written on one thread is seen by readers on any other thread.
 * It starts false. onResume, onPause and setForeground simply overwrite it, and the last call
 * wins.
 */
package com.vivo.mobilead.manager;

/**
 * Whether the app's pages are in the foreground, as the activity callbacks report it.
 */
public class PageStateManager {

    private static final PageStateManager INSTANCE = new PageStateManager();

    private volatile boolean foreground;

    public static PageStateManager getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        foreground = true;
    }

    public void onPause() {
        foreground = false;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }
}
