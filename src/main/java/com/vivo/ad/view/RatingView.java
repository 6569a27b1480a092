/*
 * Lays out a StarRatingView and a small download-count label side by side, centred vertically; the
 * two setters forward straight to those children.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appcard.StarRatingView;

/**
 * An app's rating row: its stars and how often it was downloaded.
 */
public class RatingView extends LinearLayout {

    private final StarRatingView stars;
    private final TextView downloads;

    public RatingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        stars = new StarRatingView(context);
        addView(stars);
        downloads = new TextView(context);
        // 11dp text, which scales with screen density but not with the user's font size setting.
        downloads.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 6dp converted to pixels for the current display, e.g. 18px at density 3.0.
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        addView(downloads, params);
    }

    /**
     * The value is passed through as given; StarRatingView decides how to show it.
     */
    public void setRating(float rating) {
        stars.setRating(rating);
    }

    public void setDownloadStr(String text) {
        downloads.setText(text);
    }
}
