/*
 * Each default method forwards to the other, so overriding either one makes both calls reach it.
 */
package com.vivo.mobilead.unified.base.callback;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/**
 * Hears a click on an ad widget with where and how it was clicked. The widgets call {@link #onClick};
 * a listener implements either method (each hands on to the other), never neither.
 */
public interface ADWidgetClickListener {

    /**
     * If neither method is overridden, a call bounces between the two defaults until the stack
     * overflows.
     */
    default void onClick(View view, AdClickInfo clickInfo) {
        onADWidgetClick(view, clickInfo);
    }

    default void onADWidgetClick(View view, AdClickInfo clickInfo) {
        onClick(view, clickInfo);
    }
}
