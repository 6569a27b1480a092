/*
 * A down event clears the recorded points, and every event adds its raw screen point. Only the up
 * event decides what is reported, using the straight line from the first point to the last. The
 * setters must run before the touch, because their values are read when the up arrives.
 */
package com.vivo.mobilead.unified.base.template;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdItem2;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows a slide over an ad's gesture area: the points it passes, how far it went against the area's
 * width (its ratio), and whether it went at least the offset. A slide that did is a slide click of the
 * node; a touch that hardly moved is a click.
 */
public class TouchHelper implements View.OnTouchListener {

    /**
     * Slop in raw pixels. A move of up to 24 is a tap; anything longer must also reach the offset
     * to count as a slide.
     */
    private static final float TAP_SLOP = 24f;

    private final ViewBase node;
    private final View view;
    private final AdItem2 ad;
    private final List<Pair<Float, Float>> points = new ArrayList<>();
    private boolean autoDownload;
    private String actionValue = "";
    private int adType;
    private float offset;
    private ClickCallback clickCallback;

    public TouchHelper(ViewBase node, View view, AdItem2 ad) {
        this.node = node;
        this.view = view;
        this.ad = ad;
    }

    public void setAutoDL(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /** How far, in pixels, a slide must go. */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void reset() {
        points.clear();
    }

    public void addPoint(Pair<Float, Float> point) {
        points.add(point);
    }

    /**
     * Path length is ignored, so a slide that goes out and back to its start measures close to 0
     * and counts as a tap.
     */
    private double distance() {
        if (points.size() < 2) {
            return 0;
        }
        Pair<Float, Float> first = points.get(0);
        Pair<Float, Float> last = points.get(points.size() - 1);
        return Math.hypot(last.first - first.first, last.second - first.second);
    }

    /** How far the slide went against the area's width. */
    public double getRatio() {
        int width = view == null ? 0 : view.getWidth();
        // A zero width, as before layout, gives a ratio of 0 instead of dividing by zero.
        return width <= 0 ? 0 : distance() / width;
    }

    public boolean isRatioReached(double ratio) {
        int width = view == null ? 0 : view.getWidth();
        // ratio × width is the distance again, so this asks whether the slide went at least offset
        // pixels. With zero width it passes only for an offset of 0 or less.
        return ratio * width >= offset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            reset();
        }
        addPoint(new Pair<>(event.getRawX(), event.getRawY()));
        // Nothing is reported without a callback or an ad, and a cancel is only recorded. Every
        // event is consumed either way.
        if (event.getAction() != MotionEvent.ACTION_UP || clickCallback == null || ad == null) {
            return true;
        }
        double ratio = getRatio();
        // Example: with width 400 and offset 100, a 150-pixel move gives ratio 0.375, and 0.375 ×
        // 400 = 150 ≥ 100, so it is a slide. A 60-pixel move is over the slop but short of the
        // offset, so nothing is reported.
        if (distance() > TAP_SLOP && isRatioReached(ratio)) {
            clickCallback.onViewSlide(node, autoDownload, actionValue, adType, ratio, (int) event.getRawX(),
                    (int) event.getRawY(), (int) event.getX(), (int) event.getY());
        } else if (distance() <= TAP_SLOP) {
            clickCallback.onViewClick(node, autoDownload, actionValue, (int) event.getRawX(), (int) event.getRawY(),
                    (int) event.getX(), (int) event.getY());
        }
        return true;
    }
}
