package com.vivo.advv.vaf.framework;

import android.content.Context;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. Sizes of the templates: a template is designed 750 rp wide, an rp is the share of the
 * screen width.
 */
public class ViewManager {

    public static final int DESIGN_WIDTH = 750;

    private final Context context;

    public ViewManager(Context context) {
        this.context = context;
    }

    public int rp2px(double rp) {
        return (int) Math.round(rp * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH);
    }
}
