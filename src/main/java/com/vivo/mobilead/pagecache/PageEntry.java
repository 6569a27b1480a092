/*
 * A mutable record with no checks. Time and the triggered flag are both read and written, while
 * the package name is only written. A new entry holds null, 0 and false.
 */
package com.vivo.mobilead.pagecache;

/**
 * An app page waiting to be offered: its package, when it was cached, and whether its package event came.
 */
public class PageEntry {

    private String packageName;
    private long time;
    private boolean triggered;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }
}
