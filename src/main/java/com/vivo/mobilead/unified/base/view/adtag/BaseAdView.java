/*
 * Base for views that build an ad's tag and app info strip. Subclasses work out their sizes with
 * initDimens and then build the tag and the meta layout; the fields hold the context and scale
 * factor they build with, the ad and parameters shown, and the listeners for clicks. Every touch
 * that ends records its screen point in touchX and touchY before the event is dispatched on.
 */
package com.vivo.mobilead.unified.base.view.adtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/**
 * Base of the views that build an ad's tag and info strip: the context and scale they build with, the ad
 * and parameters they show, where the last touch on them ended, and the listeners of their clicks.
 */
public abstract class BaseAdView extends RelativeLayout {

    protected Context viewContext;
    /**
     * Multiplier for sizes; 1 leaves them unscaled.
     */
    protected float scale = 1f;
    protected int touchX;
    protected int touchY;
    protected ADWidgetClickListener adWidgetClickListener;
    protected View.OnClickListener iconClickListener;
    protected AdItem2 currentAd;
    protected AdParams currentAdParams;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewContext = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the finger lift is stored, in screen coordinates, so the fields hold the last
        // finished touch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getRawX();
            touchY = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /** Works out the sizes the views are built with, for the ad and parameters. */
    public abstract void initDimens(AdItem2 ad, AdParams adParams);

    public abstract LinearLayout buildDefaultTag(AdItem2 ad, AdParams adParams);

    public abstract LinearLayout buildMetaLayout(AdAppInfo appInfo);

    /** What the media part of the info strip says of the app: how often it was downloaded. */
    public String getMediaText(AdAppInfo appInfo) {
        // No app info gives an empty text rather than null.
        return appInfo == null ? "" : appInfo.getDownloadCount();
    }
}
