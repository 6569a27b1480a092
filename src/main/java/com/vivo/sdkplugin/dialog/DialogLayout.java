/*
 * Builds a dialog card entirely in code: a white rounded box holding a centered title, a body
 * text, and a bottom row of two equally wide buttons with fixed colors. Every size passes through
 * the dp helper, so spacing scales with screen density, and text sizes are in sp. Callers fill the
 * texts and listeners through the getters and attach the view with getDefaultLayoutParams, which
 * fixes the width and lets the height follow the content.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's dialog box, built in code: a title, a text, and a row of two buttons. */
public class DialogLayout extends LinearLayout {

    public enum Theme {
        DEFAULT
    }

    private final TextView titleTextView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    /**
     * Uses the DEFAULT theme, the enum's only value.
     */
    public DialogLayout(Context context) {
        this(context, Theme.DEFAULT);
    }

    public DialogLayout(Context context, Theme theme) {
        super(context);
        setOrientation(VERTICAL);
        // The same 16dp value pads the card on all sides and later pads the body text above and
        // below.
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        // A GradientDrawable, rather than a plain color, is used so the background can have
        // rounded corners.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);

        // Title and body are added before the button row, so the vertical layout shows them in
        // that order from top to bottom.
        titleTextView = text(18, Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        addView(titleTextView);
        contentView = text(15, Color.DKGRAY);
        contentView.setPadding(0, padding, 0, padding);
        addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = button(Color.rgb(0xe0, 0xe0, 0xe0), Color.BLACK);
        rightButton = button(Color.rgb(0x41, 0x5f, 0xff), Color.WHITE);
        // Width 0 with weight 1 on both buttons splits the row's width equally between them.
        buttons.addView(leftButton, new LayoutParams(0, dp(44), 1));
        LayoutParams right = new LayoutParams(0, dp(44), 1);
        // Only the right button gets the 8dp margin, which leaves one gap between the two buttons
        // and none at the row's outer edges.
        right.leftMargin = dp(8);
        buttons.addView(rightButton, right);
        addView(buttons);
    }

    /**
     * The size is given in sp, so the text follows the user's font-size setting as well as the
     * density.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private TextView button(int background, int color) {
        TextView view = text(16, color);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        return view;
    }

    /**
     * Converts dp to pixels for the current display and truncates toward zero; for example, at
     * density 2.75, dp(16) gives 44 and dp(300) gives 825.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Fixed 300dp width with wrap-content height, for a caller that adds this view to a window or
     * parent.
     */
    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }
}
