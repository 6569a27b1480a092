/*
 * Adds nothing to AdClickLayout; its one constructor passes the context straight through.
 */
package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable button row of an ad: an {@link AdClickLayout}.
 */
public class ClickableAdButton extends AdClickLayout {

    public ClickableAdButton(Context context) {
        super(context);
    }
}
