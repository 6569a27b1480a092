/*
 * The label can only be created through Builder.build, which constructs it and binds the builder,
 * so a tap always finds the ad, the source string and the listeners. Each tap creates a new
 * AdFeedbackDialog, passes its show and dismiss events to the builder's DialogInterface listeners
 * with that dialog as the argument, and shows it. Listeners set on the builder after build still
 * apply, because the view keeps the builder itself rather than copies of its fields.
 */
package com.vivo.ad.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.AdFeedbackDialog;
import com.yx.wdxxjy.vivo.R;

/**
 * The "Ad" mark of an ad: tapping it opens the feedback on the ad, whose showing and going are told to the
 * listeners of the {@link Builder} it was bound with.
 */
public class AdContainerView extends TextView implements View.OnClickListener {

    /**
     * Null until bind; while it is null, taps do nothing.
     */
    private Builder builder;

    private AdContainerView(Context context) {
        super(context);
        setText(R.string.ad_label);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTextColor(Color.WHITE);
        // ARGB with alpha 0x66, about 40% opaque black behind the white text.
        setBackgroundColor(0x66000000);
        // 3dp of horizontal padding in pixels for this display, with no vertical padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setOnClickListener(this);
    }

    public void bind(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if (builder == null) {
            return;
        }
        // A new dialog is built on each tap from the builder's ad and source string.
        final AdFeedbackDialog dialog = new AdFeedbackDialog(getContext(), builder.ad, builder.sourceAppend);
        dialog.setDialogListener(new AdFeedbackDialog.DialogListener() {
            @Override
            public void dismiss() {
                // A missing listener is skipped, so either listener may be left unset.
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(dialog);
                }
            }

            @Override
            public void onShow() {
                if (builder.showListener != null) {
                    builder.showListener.onShow(dialog);
                }
            }
        });
        dialog.show(0);
    }

    /**
     * Collects what the label needs; its setters return this for chaining.
     */
    public static class Builder {
        private final Context context;
        private final AdItem2 ad;
        private final String sourceAppend;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context, AdItem2 ad, String sourceAppend) {
            this.context = context;
            this.ad = ad;
            this.sourceAppend = sourceAppend;
        }

        public Builder setShowListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Each build gives a new label bound to this same builder.
         */
        public AdContainerView build() {
            AdContainerView view = new AdContainerView(context);
            view.bind(this);
            return view;
        }
    }
}
