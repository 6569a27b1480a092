/*
 * Records the point where each touch gesture ends and, when Android's click handling fires, wraps
 * that point in an AdClickInfo for the registered listener. dispatchTouchEvent stores the
 * coordinates on ACTION_UP before handing the event to super, so by the time onClick runs for that
 * tap the fields already hold its position. Both constructors register the object as its own click
 * listener, so no outside wiring is needed beyond setOnADWidgetClickListener.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/**
 * A clickable image of an ad with rounded corners (GIFs animate): it remembers where the last touch on it ended, on the screen (raw) and in itself, and hands a click
 * with that point to its {@link ADWidgetClickListener}.
 */
public class ClickableAdLayout extends RoundGifImageView implements View.OnClickListener {

    /**
     * Screen coordinates of the last ACTION_UP, truncated to whole pixels; they stay 0 until the
     * first touch ends, so a click with no touch before it reports (0, 0).
     */
    protected int rawClickX;
    protected int rawClickY;
    /**
     * The same point relative to this view's top-left corner.
     */
    protected int localClickX;
    protected int localClickY;
    protected ADWidgetClickListener adClickListener;

    public ClickableAdLayout(Context context, int radius) {
        super(context, radius);
        setOnClickListener(this);
    }

    public ClickableAdLayout(Context context, float[] radii) {
        super(context, radii);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawClickX = (int) event.getRawX();
            rawClickY = (int) event.getRawY();
            localClickX = (int) event.getX();
            localClickY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, clicks are ignored.
        if (adClickListener != null) {
            // ClickRequestType.CLICK separates this ordinary tap from the GESTURE report that
            // ShakeView builds from the same fields.
            adClickListener.onClick(view, AdClickInfo.create(rawClickX, rawClickY, localClickX, localClickY, false,
                    ClickRequestType.CLICK).setView(view));
        }
    }

    /**
     * Replaces any previous listener; null stops reporting.
     */
    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        adClickListener = listener;
    }
}
