/*
 * Gives new view ids and the screen bounds of a view.
 */
package com.vivo.mobilead.util;

import android.view.View;

/**
 * View ids and places on the screen.
 */
public class ViewLocationUtil {

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Where {@code view} is on the screen: left, top, right, bottom. */
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Right and bottom add the size to the corner: a view at 10, 20 that is 100 by 50 gives
        // 10, 20, 110, 70.
        return new int[]{location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()};
    }
}
