/*
 * Adds the view an InteractiveAdView creates to a parent layout, giving it a freshly generated id,
 * and returns that id.
 */
package com.vivo.mobilead.unified.base.view.interactive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.InteractiveAdView;

/**
 * Puts an ad's interaction component into a layout.
 */
public class InteractiveViewHelper {

    /**
     * Adds a new view of the component to {@code parent} at {@code index} (-1: at the end).
     *
     * @return the added view's id, or -1 when the ad has no such component
     */
    public static int addInteractiveView(InteractionListener listener, int index, AdItem2 ad, Context context,
                                         ViewGroup parent, InteractiveAdView interactiveView) {
        // A missing component, a missing parent or a component that creates no view all give -1
        // and add nothing.
        View view = interactiveView == null || parent == null ? null : interactiveView.createView();
        if (view == null) {
            return -1;
        }
        // generateViewId gives an id not handed out before by it, so two calls never return the
        // same id.
        view.setId(View.generateViewId());
        parent.addView(view, index);
        return view.getId();
    }
}
