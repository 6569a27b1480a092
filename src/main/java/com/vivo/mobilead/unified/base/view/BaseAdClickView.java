/*
 * An ad's action button: a text view whose label and background colour come from the bound ad, and
 * which reports clicks with its click area. setText(AdItem2) must come before updateStyle, because
 * the colour is read from the ad it stored; initStyle sets the fixed look and then calls
 * updateStyle. Every touch that ends records its end point both on screen and within the view, in
 * fields that subclasses read, before the touch goes on to the base class.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.BaseClickView;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.util.AdCheckUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ReportUtil;

/**
 * The action button of an ad (open, download, install): a clickable text bound to its ad, whose text
 * follows the ad and its download. It keeps the touch point under both sets of names its subclasses read,
 * and the bound ad as both the click target and the click data.
 */
public class BaseAdClickView extends BaseClickView {

    /**
     * Background colour, as ARGB, used when the ad names no button colour.
     */
    private static final int DEFAULT_BUTTON_COLOR = 0xFF2F6BFF;

    /**
     * Raw coordinates are on the screen; local ones are relative to this view's top-left corner.
     */
    protected int rawClickX;
    protected int rawClickY;
    protected int localClickX;
    protected int localClickY;
    protected ADWidgetClickListener adClickListener;
    protected AdItem2 clickTarget;
    protected AdItem2 clickData;

    public BaseAdClickView(Context context) {
        this(context, null, 0);
    }

    public BaseAdClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the finger lift is stored, so the fields hold where the last finished touch ended;
        // they are set before the event goes on, so anything handling it sees this touch's point
        // and not the previous one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawClickX = (int) event.getRawX();
            rawClickY = (int) event.getRawY();
            localClickX = (int) event.getX();
            localClickY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both names end in the override below, so the listener lands in adClickListener either way.
     */
    public void setOnAWClickListener(ADWidgetClickListener listener) {
        setOnADWidgetClickListener(listener);
    }

    @Override
    public void setOnADWidgetClickListener(ADWidgetClickListener listener) {
        super.setOnADWidgetClickListener(listener);
        // Kept here as well as in the base class, so subclasses can call it.
        adClickListener = listener;
    }

    /** Binds the ad: the button shows its action text. */
    public void setText(AdItem2 ad) {
        clickTarget = ad;
        clickData = ad;
        // A null ad gives an empty label; the background keeps its colour until updateStyle runs
        // again.
        setText(AdCheckUtil.getButtonText(getContext(), ad));
    }

    public void setInstallText(String text) {
        setText(text);
    }

    /** The button's look: white bold centred text on a rounded coloured background. */
    public void initStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setIncludeFontPadding(false);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // 12dp of side padding converted to pixels for this screen; there is no vertical padding,
        // so the height comes from the layout.
        int padding = DensityUtil2.dp2px(getContext(), 12);
        setPadding(padding, 0, padding, 0);
        updateStyle();
    }

    /** Paints the background in the bound ad's button colour. */
    public void updateStyle() {
        GradientDrawable background = new GradientDrawable();
        // A new drawable on each call, with 20dp corners.
        background.setCornerRadius(DensityUtil2.dp2px(getContext(), 20));
        String color = AdCheckUtil.getButtonBgColor(clickTarget);
        // An empty colour, including the one returned for a null ad, falls back to the default.
        background.setColor(TextUtils.isEmpty(color) ? DEFAULT_BUTTON_COLOR : ColorUtil.parseColor(color));
        setBackground(background);
    }

    /** Reports a click on the button of {@code ad}, with the button's click area as the source. */
    public void reportClick(AdItem2 ad) {
        if (ad != null) {
            // A null ad reports nothing; the click area goes into the report as a string.
            ReportUtil.reportClick(ad, String.valueOf(NativeManager.getInstance().getArea(this)));
        }
    }

    /** The same as {@link #reportClick}. */
    public void handleClick(AdItem2 ad) {
        reportClick(ad);
    }
}
