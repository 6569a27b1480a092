/*
 * Builds a borderless alert dialog on a DialogLayout and hands its title, content and two button
 * views to subclasses. The constructor turns off dismissal by outside touch. It then calls the
 * overridable initLayout, pulls the four views out of the resulting layout and clears a window
 * background. Subclasses fill the views through the setters and use the public handled flag as a
 * one-shot click guard.
 */
package com.vivo.sdkplugin.dialog;

import app.sdk.crypto.StringDecoder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class BaseAlertDialog extends Dialog {
    public DialogLayout layout;
    public Context context;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * One-shot guard for subclass click handlers; only resetHandled sets it back to false.
     */
    public boolean handled = false;

    public BaseAlertDialog(Context context) {
        super(context);

        this.context = context;
        setCanceledOnTouchOutside(false);

        // Runs inside the base constructor, so an override runs before any subclass field is
        // assigned; it must set layout, or bindViews leaves all four views null.
        initLayout();

        bindViews();
        clearDecorBackground();
    }

    public void initLayout() {
        // Colour 0 is fully transparent, so only the layout itself is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        DialogLayout dialog = new DialogLayout(context);
        setContentView(dialog, dialog.getDefaultLayoutParams());
        this.layout = dialog;
    }

    private void bindViews() {
        if (layout != null) {
            titleView = layout.getTitleTextView();
            contentView = layout.getContentView();
            leftButton = layout.getLeftButton();
            rightButton = layout.getRightButton();
        }
    }

    private void clearDecorBackground() {
        try {
            // The view id is resolved by name at runtime; if it or the view is missing, the
            // exception is ignored and the background is left as it was.
            View decor = findViewById(getContext().getResources().getIdentifier(
                    StringDecoder.decodeString(new byte[]{}, 24), null, null));
            decor.setBackgroundColor(0);
        } catch (Exception e) {}
    }

    public Context getDialogContext() {
        return context;
    }

    public void setTitleText(String txt) {
        if (null != titleView) {
            // Parsed as HTML so markup renders; with no title view the call does nothing.
            titleView.setText(Html.fromHtml(txt));
        }
    }

    public void setContent(String txt) {
        if (null != contentView) {
            contentView.setText(Html.fromHtml(txt));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public TextView setLeftButtonText(String txt) {
        // Unlike the text setters there is no null check, so the layout must supply this button;
        // it is returned so callers can chain setOnClickListener.
        leftButton.setText(txt);
        return leftButton;
    }

    public TextView setRightButtonText(String txt) {
        rightButton.setText(txt);
        return rightButton;
    }

    public void resetHandled() {
        handled = false;
    }
}
