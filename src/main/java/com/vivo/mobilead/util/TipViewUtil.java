package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;

/**
 * The tip over an ad's picture (its call to action), at the bottom of the container; a tap on it is a
 * click of the ad.
 */
public class TipViewUtil {

    /** Adds the ad's tip to {@code container} (once) and gives the tip's view; none when the ad has no tip. */
    public static TextView addTipView(Context context, ViewGroup container, AdItem2 ad, TextView tipView,
                                      ADWidgetClickListener listener) {
        String tip = ad == null ? "" : ad.getTipText();
        if (container == null || TextUtils.isEmpty(tip)) {
            return tipView;
        }
        TextView view = tipView != null ? tipView : new TextView(context);
        view.setText(tip);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        view.setBackgroundColor(0x80000000);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, AdClickInfo.create(0, 0, 0, 0, false, ClickRequestType.CLICK).setView(v));
                }
            });
        }
        if (view.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(view, params);
        }
        return view;
    }
}
