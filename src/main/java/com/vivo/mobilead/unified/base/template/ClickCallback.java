/*
 * Implementers supply the three gesture methods, and the two defaults forward unchanged so a
 * caller may use either name. Touch callers pass raw screen coordinates and view-local
 * coordinates. The tilt node passes a clicked area instead.
 */
package com.vivo.mobilead.unified.base.template;

import com.vivo.ad.model.AdClickArea;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

/**
 * Hears the gestures on a template's nodes: a click, a slide (with how far it went), or an interaction
 * that triggered in an area. {@link #onClick} and {@link #onSlideClick} are the same as the first two.
 */
public interface ClickCallback {
    void onViewClick(ViewBase view, boolean autoDownload, String action, int rawX, int rawY, int x, int y);

    /**
     * The touch helper fills via with the ad type and fills distance with the slide's ratio to the
     * area width, not with pixels.
     */
    void onViewSlide(ViewBase view, boolean autoDownload, String action, int via, double distance, int rawX, int rawY,
                     int x, int y);

    void onViewTrigger(ViewBase view, AdClickArea area, boolean autoDownload);

    default void onClick(ViewBase view, boolean autoDownload, String action, int rawX, int rawY, int x, int y) {
        onViewClick(view, autoDownload, action, rawX, rawY, x, y);
    }

    default void onSlideClick(ViewBase view, boolean autoDownload, String action, int via, double distance, int rawX,
                              int rawY, int x, int y) {
        onViewSlide(view, autoDownload, action, via, distance, rawX, rawY, x, y);
    }
}
