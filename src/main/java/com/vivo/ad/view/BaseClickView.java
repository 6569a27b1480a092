/*
 * Records the screen and local point of each ACTION_UP before passing the event on, then builds an
 * AdClickInfo from that point when the text view's click fires. Recording before super matters,
 * since the click raised from that same up event reads these fields.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/**
 * A clickable text of an ad: it remembers where the last touch on it ended, on the screen (raw) and in itself, and hands a click
 * with that point to its {@link ADWidgetClickListener}.
 */
public class BaseClickView extends TextView implements View.OnClickListener {

    protected int rawX;
    protected int rawY;
    protected int touchX;
    protected int touchY;
    protected ADWidgetClickListener clickListener;

    public BaseClickView(Context context) {
        // Chains to the three-argument constructor with no attributes and default style 0, so the
        // click listener is registered either way.
        this(context, null, 0);
    }

    public BaseClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the up event is kept; a click without a touch reuses the last point, or 0 before
        // any touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is ignored.
        if (clickListener != null) {
            clickListener.onClick(view, AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK)
                    .setView(view));
        }
    }

    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        clickListener = listener;
    }
}
