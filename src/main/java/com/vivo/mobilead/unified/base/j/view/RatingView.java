/*
 * Wraps a star rating widget as a template node. The constructor builds the widget from the
 * context's construction context and stores it as the node's native view.
 */
package com.vivo.mobilead.unified.base.j.view;

import com.vivo.ad.appcard.StarRatingView;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/**
 * A template node that shows a rating as stars ({@link StarRatingView}).
 */
public class RatingView extends NativeViewBase {

    private final StarRatingView stars;

    public RatingView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        stars = new StarRatingView(context.forViewConstruction());
        __mNative = stars;
    }

    /**
     * Passes the value straight to the star widget, with no range check here.
     */
    public void setRating(float rating) {
        stars.setRating(rating);
    }
}
