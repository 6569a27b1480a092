/*
 * A horizontal bar: a vertical column with the title above the subtitle fills the leftover width,
 * and a centred text view sits at the end at its natural size. Callers set the content view's text
 * and click handling through getContentView; only the two colours are set here.
 */
package com.headerbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar with a title, a subtitle and a content view at its end (an ad's call-to-action button). */
public class HeaderBar extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView contentView;

    public HeaderBar(Context context) {
        this(context, null);
    }

    public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        texts.addView(titleView);
        texts.addView(subtitleView);
        // Width 0 with weight 1 lets the text column take exactly the space the content view
        // leaves, so long titles never push the content view out of the bar.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }
}
