/*
 * Builds a horizontal row of a 12dp icon and two single-line texts in the constructor; the setters
 * only restyle or refill those three children. An empty title or description hides its view, so
 * the row closes up around what remains. Only the description gets an ellipsis when space runs
 * short.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An ad's tag: an optional icon, then a title and a description in one row.
 */
public class TagView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;

    public TagView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        // A 12dp square in pixels, e.g. 36px at density 3.0.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        addView(iconView, new LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setSingleLine();
        addView(titleView);
        descView = new TextView(context);
        descView.setSingleLine();
        // A long description ends in an ellipsis instead of wrapping.
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView);
    }

    /** The tag's texts in {@code textSizeDp} and {@code color}. */
    public void setTagStyle(int textSizeDp, int color) {
        // Sizes are in dp, so they do not follow the user's font size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        titleView.setTextColor(color);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        descView.setTextColor(color);
    }

    public void setTagBackground(Drawable background) {
        setBackground(background);
    }

    /** Shows the texts, and the icon when {@code showIcon} and there is one. */
    public void setTagWithIcon(Bitmap icon, String title, String desc, boolean showIcon) {
        // The bitmap is set even when the icon will be hidden, replacing any earlier one.
        iconView.setImageBitmap(icon);
        // GONE rather than INVISIBLE, so a hidden icon takes no space.
        iconView.setVisibility(showIcon && icon != null ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    /** Shows the texts, and the icon when there is one. */
    public void setTagContent(Bitmap icon, String title, String desc) {
        // The icon shows whenever it is non-null.
        setTagWithIcon(icon, title, desc, true);
    }
}
