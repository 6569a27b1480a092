/*
 * Receives the click info when the ad's interaction component fires, either through its gesture or
 * by a click on a view.
 */
package com.vivo.mobilead.unified.base.view.interactive;

import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;

/**
 * Hears an ad's interaction component: triggered by its gesture, or clicked.
 */
public interface InteractionListener {
    void onInteractionTriggered(AdClickInfo clickInfo);

    void onClickView(View view, AdClickInfo clickInfo);
}
