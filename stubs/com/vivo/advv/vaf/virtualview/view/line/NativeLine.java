package com.vivo.advv.vaf.virtualview.view.line;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. A line node: a thin native view.
 */
public class NativeLine extends ViewBase {

    protected final View mNative;

    public NativeLine(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new View(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return mNative;
    }
}
