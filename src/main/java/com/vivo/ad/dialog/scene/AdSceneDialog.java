/*
 * A small dialog built with setter chaining that shows an ad's title and description. Each show
 * builds the content again from the ad set at that time, then places the window either at the
 * stored tap point or with a gravity and an offset taken as a share of the screen height. The
 * listeners go straight to the inner Dialog, so setting one again replaces the last.
 */
package com.vivo.ad.dialog.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;

/**
 * The scene card of an ad: a small dialog with the ad's title and description, shown where the user
 * tapped, or with a gravity and a vertical offset (a share of the screen height).
 */
public class AdSceneDialog {

    private final Dialog dialog;
    private AdItem2 ad;
    private String sourceAppend;
    private int posX;
    private int posY;

    public AdSceneDialog(Context context) {
        dialog = new Dialog(context);
        // The no-title feature must be requested before the dialog gets content, so it is done
        // here, before any show calls place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public AdSceneDialog setAdItem(AdItem2 ad) {
        this.ad = ad;
        return this;
    }

    /** The same as {@link #setAdItem}. */
    public AdSceneDialog setAd(AdItem2 ad) {
        return setAdItem(ad);
    }

    public AdSceneDialog setSourceAppend(String sourceAppend) {
        this.sourceAppend = sourceAppend;
        return this;
    }

    public AdSceneDialog setPosX(int posX) {
        this.posX = posX;
        return this;
    }

    public AdSceneDialog setPosY(int posY) {
        this.posY = posY;
        return this;
    }

    public AdSceneDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
        return this;
    }

    public AdSceneDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** Shows the card at the tapped point. */
    public void show() {
        // With TOP|START gravity, the window's x and y count from the screen's top-left corner, so
        // posX and posY must be given in pixels from there.
        place(Gravity.TOP | Gravity.START, posX, posY);
        dialog.show();
    }

    /** Shows the card with {@code gravity}, moved down by {@code offset} of the screen height. */
    public void show(int gravity, float offset) {
        // The offset is multiplied by the screen height. For example, 0.25 on a screen 2400 px
        // high moves the window down 600 px from the edge the gravity names; x stays 0.
        place(gravity, 0, Math.round(offset * dialog.getContext().getResources().getDisplayMetrics().heightPixels));
        dialog.show();
    }

    private void place(int gravity, int x, int y) {
        LinearLayout content = new LinearLayout(dialog.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                dialog.getContext().getResources().getDisplayMetrics());
        content.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(dialog.getContext());
        // With no ad set, both texts are empty and the card still shows.
        title.setText(ad == null ? "" : ad.getTitle());
        content.addView(title);
        TextView description = new TextView(dialog.getContext());
        description.setText(ad == null ? "" : ad.getDescription());
        content.addView(description);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = x;
            params.y = y;
            // Writing the attributes back applies the gravity and offsets. Without a window, only
            // the content is set and the position keeps the dialog's defaults.
            window.setAttributes(params);
        }
    }
}
