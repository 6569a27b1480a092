/*
 * An immutable pair of tap coordinates, set once in the constructor.
 */
package com.vivo.mobilead.unified.base.view.popup.model;

/**
 * Where a popup was tapped.
 */
public class ClickPoint {

    private final int x;
    private final int y;

    public ClickPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
