/*
 * Interstitial view that listens to its own clicks and keeps its own copy of the touch
 * coordinates. onTouchEvent stores the screen and view positions of each ACTION_UP. onClick then
 * builds an AdClickInfo from them, adds the area and jump result from NativeManager, and passes it
 * to the listener set through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.interstitial.view.BaseInterstitialAdView;

public class InterstitialClickView extends BaseInterstitialAdView implements View.OnClickListener, S8View {

    public InterstitialClickView(Context paramContext) {
        super(paramContext);
        // Registers itself as the click listener, so View's click handling routes taps to onClick
        // below.
        setOnClickListener(this);
    }

    /**
     * These private fields hide the same-named fields that BaseInterstitialAdView exposes to
     * subclasses. Inside this class, onClick reads only the values that onTouchEvent stores here.
     * All four are 0 until the first release.
     */
    private int localClickX = 0;
    private int localClickY = 0;
    private int rawClickX = 0;
    private int rawClickY = 0;
    /**
     * Set only through setOnADWidgetClickListener below, which also writes this field rather than
     * any inherited one.
     */
    private ADWidgetClickListener adClickListener;
    private String textA = StringDecoder2.decodeString(new byte[]{}, 136);
    private String textB = StringDecoder.decode(new byte[]{-123}, 182);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 222);

    @Override
    public void onClick(View paramView) {

            // Reported unchanged if creating or enriching the record throws.
            AdClickInfo adClickInfo = new AdClickInfo();
            // Only Exception is caught, so an Error thrown from NativeManager propagates out of
            // onClick.
            try {
                adClickInfo = AdClickInfo.create(
                        rawClickX,
                        rawClickY,
                        localClickX,
                        localClickY,
                        false,
                        ClickRequestType.CLICK)
                        .setArea(NativeManager.getInstance().getArea(paramView))
                        .setJumpResult(NativeManager.getInstance().handlerJump(paramView));
            } catch (Exception ignore) {

            }
            // With no listener set, the NativeManager calls above have still run.
            if (adClickListener != null) {
                adClickListener.onClick(paramView, adClickInfo);
            }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release point is recorded. A touch that starts at (10, 20) and is lifted at
        // (40.7, 50.2) stores local (40, 50), because the casts truncate.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawClickX = (int) event.getRawX();
            rawClickY = (int) event.getRawY();
            localClickX = (int) event.getX();
            localClickY = (int) event.getY();
        }
        // super is called after the coordinates are stored, so any click raised from this release
        // reads the new values.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(ADWidgetClickListener acl) {
        // Replaces any earlier listener; passing null turns reporting off.
        this.adClickListener = acl;
    }
}
