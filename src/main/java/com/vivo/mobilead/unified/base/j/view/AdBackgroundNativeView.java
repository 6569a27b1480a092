/*
 * The alpha setter fades the whole view, from 0 transparent to 1 opaque. It works on top of any
 * alpha already in the colour, so the two multiply.
 */
package com.vivo.mobilead.unified.base.j.view;

import android.content.Context;
import android.view.View;

/**
 * The native view of a template background: a plain colour at an alpha.
 */
public class AdBackgroundNativeView extends View {

    public AdBackgroundNativeView(Context context) {
        super(context);
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setBgAlpha(float alpha) {
        setAlpha(alpha);
    }
}
