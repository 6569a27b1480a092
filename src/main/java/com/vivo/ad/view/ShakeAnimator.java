/*
 * Driven by ShakeManager, which calls onShake with each shake's angle. Every shake starts a new
 * rotation animation on the view. The click callback fires only on the first shake in the
 * animator's lifetime.
 */
package com.vivo.ad.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.unified.base.template.ClickCallback;

/**
 * Plays out a shake on an ad's shake component: turns its view to and fro by the shake's angle, and
 * clicks the ad once through the component's click callback.
 */
public class ShakeAnimator {

    private final ShakeManager shakeManager;
    private final View view;
    private final ViewBase node;
    private final ClickCallback clickCallback;
    private final boolean autoDownload;
    /**
     * Latches after the first click, so later shakes never click again; clicking again needs a new
     * ShakeAnimator.
     */
    private boolean clicked;

    /** {@code extraView} (a second view to turn) may be null. */
    public ShakeAnimator(Context context, ShakeManager shakeManager, View view, View extraView, ViewBase node,
                         ClickCallback clickCallback, boolean autoDownload) {
        this.shakeManager = shakeManager;
        this.view = view;
        this.node = node;
        this.clickCallback = clickCallback;
        this.autoDownload = autoDownload;
    }

    public void onShake(int angle) {
        if (view != null) {
            // Keyframes 0, angle, −angle, 0: e.g. angle 20 swings 20° one way, 20° the other, and
            // back upright.
            ObjectAnimator turn = ObjectAnimator.ofFloat(view, View.ROTATION, 0, angle, -angle, 0);
            // A duration below 100 ms, including an unset 0, is raised to 100 ms.
            turn.setDuration(Math.max(100, shakeManager.getShakeDuration()));
            turn.start();
        }
        if (!clicked && clickCallback != null) {
            clicked = true;
            // A null node sends an empty action string.
            clickCallback.onViewClick(node, autoDownload, node == null ? "" : node.getAction(), -999, -999, -999, -999);
        }
    }
}
