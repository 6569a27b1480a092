/*
 * Contract for a popup about an ad of type T: the caller sets the ad and listeners, then calls
 * show, and choices arrive as codes at the PopupListener.
 */
package com.vivo.mobilead.unified.base.view.popup;

import android.content.DialogInterface;

import com.vivo.mobilead.unified.base.view.popup.listener.PopupListener;

/**
 * A popup about an ad of type {@code T}: shown on demand, its choices told to a {@link PopupListener}.
 */
public interface PopupController<T> {
    void setPopupListener(PopupListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnShowListener(DialogInterface.OnShowListener listener);

    void setAd(T ad);

    void show();
}
