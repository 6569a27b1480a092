package com.vivo.mobilead.model;

/**
 * Where and how an ad was clicked: the touch point on the screen and in the view, and whether the click
 * was the flagged kind.
 */
public class AdClickInfo {

    private int rawX;
    private int rawY;
    private int x;
    private int y;
    private boolean flagged;

    /** Whether the click was the flagged kind. */
    public boolean isAdSpwz() {
        return flagged;
    }

    /** The touch point on the screen. */
    public int getBpdpX() {
        return rawX;
    }

    public int getBpdpY() {
        return rawY;
    }

    /** The touch point in the clicked view. */
    public int getClickX() {
        return x;
    }

    public int getClickY() {
        return y;
    }
}
