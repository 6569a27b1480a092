/*
 * Builds the ShakeView for an ad's shake interaction and routes its clicks. A report from a
 * ShakeView that has registered a shake goes to onInteractionTriggered, and any other report goes
 * to onClickView. The motion getters return 0 until createView has built a view, or when it
 * returned null. Each createView call builds a new view, and the getters follow the latest one.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.View;

import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.interactive.InteractionListener;

/**
 * The interaction component of an ad whose config enables shaking: a {@link ShakeView} whose shake
 * triggers the interaction and whose tap is a click of it. It keeps the last shake's motion.
 */
public class InteractiveAdView {

    private final Context context;
    private final AdItem2 ad;
    private final InteractionListener listener;
    private ShakeView shakeView;

    public InteractiveAdView(Context context, AdItem2 ad, ADWidgetClickListener clickListener, InteractionListener listener) {
        this.context = context;
        this.ad = ad;
        this.listener = listener;
    }

    /** A new view of the component; null when the ad has no shake interaction. */
    public View createView() {
        // A missing ad or config, or shaking turned off in the config, yields no view instead of
        // an exception.
        if (ad == null || ad.getConfig() == null || !ad.getConfig().isShakeEnabled()) {
            return null;
        }
        final ShakeView view = new ShakeView(context);
        // The config's threshold replaces ShakeView's default of 10 m/s² beyond gravity.
        view.setDistanceThreshold(ad.getConfig().getAnimationParams().getDistanceThreshold());
        view.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View clicked, AdClickInfo clickInfo) {
                // Without an interaction listener, clicks are dropped.
                if (listener == null) {
                    return;
                }
                // distance is 0 until the view's first shake and is never cleared. So taps before
                // any shake go to onClickView, and every report after one goes to
                // onInteractionTriggered.
                if (view.getDistance() > 0) {
                    listener.onInteractionTriggered(clickInfo);
                } else {
                    listener.onClickView(clicked, clickInfo);
                }
            }
        });
        shakeView = view;
        return view;
    }

    public double getMotionX() {
        return shakeView == null ? 0 : shakeView.getMotionX();
    }

    public double getMotionY() {
        return shakeView == null ? 0 : shakeView.getMotionY();
    }

    public double getDistance() {
        return shakeView == null ? 0 : shakeView.getDistance();
    }
}
