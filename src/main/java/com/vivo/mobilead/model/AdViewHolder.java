/*
 * Pairs a built view with its template context. release detaches the view from a ViewGroup parent
 * and drops it, after which getView returns null while the context stays. A second release does
 * nothing.
 */
package com.vivo.mobilead.model;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.advv.vaf.framework.VafContext;

/**
 * A template ad's built view with the template context it was built in.
 */
public class AdViewHolder {

    private final VafContext vafContext;
    private View view;

    public AdViewHolder(VafContext vafContext, View view) {
        this.vafContext = vafContext;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public VafContext getVafContext() {
        return vafContext;
    }

    /** Takes the view off its parent and lets it go. */
    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
