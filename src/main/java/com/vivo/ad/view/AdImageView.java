/*
 * Adds nothing to ClickableAdLayout but passing 0 as its second constructor argument.
 */
package com.vivo.ad.view;

import android.content.Context;

/**
 * A clickable image of an ad with square corners: a {@link ClickableAdLayout}.
 */
public class AdImageView extends ClickableAdLayout {

    public AdImageView(Context context) {
        super(context, 0);
    }
}
