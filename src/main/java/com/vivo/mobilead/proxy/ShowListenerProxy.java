/*
 * The show event is passed on unchanged. With a null wrapped listener it is dropped, so callers
 * can wrap null without checking first.
 */
package com.vivo.mobilead.proxy;

import android.content.DialogInterface;

/**
 * Hands a dialog's show event to the listener it wraps.
 */
public class ShowListenerProxy<T extends DialogInterface.OnShowListener> implements DialogInterface.OnShowListener {

    private final T listener;

    public ShowListenerProxy(T listener) {
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (listener != null) {
            listener.onShow(dialog);
        }
    }
}
