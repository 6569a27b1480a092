/*
 * Mutable rectangle in float units whose width and height are derived from its edges and which can
 * be scaled in place.
 */
package com.vivo.ad.model;

/**
 * The bounds of an ad component in its template: left, top, right, bottom.
 */
public class AdExtra {

    private float left;
    private float top;
    private float right;
    private float bottom;

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getWidth() {
        // Derived on each call, so it follows later setters or scaling: left 10 and right 60 give
        // 50.
        return right - left;
    }

    public float getHeight() {
        return bottom - top;
    }

    /** Scales the bounds by {@code factor}. */
    public void applyScale(float factor) {
        // Every edge is multiplied, so width and height scale alike: factor 2 turns a width of 50
        // into 100, and a second call compounds to 200.
        left *= factor;
        top *= factor;
        right *= factor;
        bottom *= factor;
    }
}
