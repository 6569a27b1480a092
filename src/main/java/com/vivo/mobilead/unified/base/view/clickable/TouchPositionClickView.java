/*
 * Records where a touch ends and reports taps on this interstitial view as AdClickInfo.
 * onTouchEvent stores raw screen and view-local coordinates on ACTION_UP before handing the event
 * to the superclass. Because the view registers itself as its own click listener, the click fired
 * during that release reads the stored values. The info also carries NativeManager's area and jump
 * handling and goes to the listener set through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.view.BaseInterstitialAdView;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class TouchPositionClickView extends BaseInterstitialAdView implements View.OnClickListener, S1View {
    /**
     * All four start at 0, so a click fired with no preceding ACTION_UP, such as a programmatic
     * performClick, reports 0,0 or the last recorded release.
     */
    private int touchX = 0;
    private int touchY = 0;
    private int rawX = 0;
    private int rawY = 0;
    private ADWidgetClickListener clickListener;
    private String touchTag = StringDecoder2.decodeString(new byte[]{}, 106);
    private String touchKey = StringDecoder.decode(new byte[]{124}, 78);
    private String touchLabel = StringDecoder.decode(new byte[]{-92}, 144);

    public TouchPositionClickView(Context context) {
        super(context);
        // Any later setOnClickListener call on this view replaces this handler, and clicks then
        // stop being turned into AdClickInfo.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdClickInfo clickInfo = new AdClickInfo();
        try {
            clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK).setArea(NativeManager.getInstance().getArea(v)).setHandlerJump(NativeManager.getInstance().handlerJump(v));
        } catch (Exception e) {
            // fall back to the empty click info
        }
        if (clickListener != null) {
            clickListener.onClick(v, clickInfo);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP: remember where the touch ended
        if (event.getAction() == 1) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        // Passing null clears the listener; clicks are still built afterwards but not delivered.
        clickListener = listener;
    }
}
