/*
 * One shared instance, reached through either accessor, reads a view's tag as its click area. A
 * null view, a missing tag or a tag that is not an Integer all count as unmarked.
 */
package com.vivo.mobilead.nnative;

import android.view.View;

/**
 * Reads the click area a native ad's views are marked with ({@code View.setTag(Integer)}: 8 the material,
 * 9 the action button).
 */
public class NativeManager {

    private static final NativeManager INSTANCE = new NativeManager();

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    /** The same as {@link #getInstance()}. */
    public static NativeManager a() {
        return INSTANCE;
    }

    /** The click area of {@code view}, or -1 when it is not marked. */
    public int getArea(View view) {
        Object tag = view == null ? null : view.getTag();
        return tag instanceof Integer ? (Integer) tag : -1;
    }

    /** Whether a click on {@code view} leads to the ad's target: it does on a marked click area. */
    public boolean handlerJump(View view) {
        // Any Integer tag counts, not only 8 and 9. The exception is -1 itself, which reads the
        // same as unmarked.
        return getArea(view) != -1;
    }
}
