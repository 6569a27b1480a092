package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Part of the ad SDK stand-in (the ad network's SDK is not part of this project): the plain placeholder ad that
 * every stand-in ad shows, a solid field with the word "Ad" and a close button. It tells its listener once when it
 * is first on screen, on each tap on the field, and when the close button is tapped.
 */
public class PlaceholderAdView extends FrameLayout {

    /** Hears the placeholder being shown, tapped and closed. */
    public interface Listener {
        void onShow();

        void onClick();

        void onClose();
    }

    private final Listener listener;
    private final TextView closeButton;
    private boolean shown;

    public PlaceholderAdView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(0x30, 0x4F, 0xFE));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceholderAdView.this.listener.onClick();
            }
        });
        closeButton = new TextView(context);
        closeButton.setText("\u00D7");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    /**
     * Why the ad network would refuse the request, or null: the SDK must be started and the request must name
     * an ad position.
     */
    public static VivoAdError checkRequest(String positionId) {
        if (AppManager.getInstance().getContext() == null) {
            return new VivoAdError(40001, "the ad SDK is not initialized");
        }
        if (positionId == null || positionId.trim().isEmpty()) {
            return new VivoAdError(40002, "no ad position id");
        }
        return null;
    }

    /** Runs {@code answer} on the main thread, after the request's turn, as the network answers a load. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public TextView getCloseButton() {
        return closeButton;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            listener.onShow();
        }
    }

    /** Takes the placeholder off the screen and tells the listener. */
    public void close() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        listener.onClose();
    }
}
