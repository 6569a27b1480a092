/*
 * A non-cancellable AlertDialog with a message and two buttons that turns the user's pick into a
 * code for a PopupListener: the positive button sends 502, the negative 504. The ad and listeners
 * are only stored until show builds a fresh dialog, which then gets the stored show and dismiss
 * listeners, so setting them after show leaves the dialog already showing unchanged. Subclasses
 * reach the dialog and choose to add their own outcomes.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.view.popup.PopupController;
import com.vivo.mobilead.unified.base.view.popup.listener.PopupListener;
import com.yx.wdxxjy.vivo.R;

/**
 * The popup that asks a user closing a reward video before its reward to stay: "keep watching" (502) or
 * "close" (504).
 */
public class PopupDialog implements PopupController<AdItem> {

    /**
     * Sent by subclasses when the popup closes the ad without a button press; the buttons here
     * send only 502 and 504.
     */
    public static final int CODE_CLOSE_DIRECTLY = 501;
    public static final int CODE_CONTINUE = 502;
    public static final int CODE_CLOSE_AD = 504;

    protected final Context context;
    protected AdItem ad;
    protected PopupListener listener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;
    protected AlertDialog dialog;

    public PopupDialog(Context context) {
        this.context = context;
    }

    @Override
    public void setPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
    }

    @Override
    public void setAd(AdItem ad) {
        this.ad = ad;
    }

    /**
     * With no listener the choice is dropped; no tap point is passed, and every choice counts as a
     * plain click.
     */
    protected void choose(int code) {
        if (listener != null) {
            listener.onPopupClick(code, null, ClickRequestType.CLICK);
        }
    }

    @Override
    public void show() {
        // Not cancellable, so back presses and outside taps do not close it; it ends through a
        // button or a dismiss from code.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.ad_popup_message)
                .setPositiveButton(R.string.ad_popup_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        choose(CODE_CONTINUE);
                    }
                })
                .setNegativeButton(R.string.ad_popup_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        choose(CODE_CLOSE_AD);
                    }
                })
                .setCancelable(false)
                .create();
        // Both listeners are attached before show, so the show listener hears this showing.
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
}
