/*
 * The read-only material of an ad dialog: pictures, fit flags, texts, and the ad's style and
 * material type.
 */
package com.vivo.ad.dialog;

import android.graphics.Bitmap;

/**
 * The material an ad dialog shows, as the code that opens the dialog has loaded it: the picture and icon,
 * how the picture fits, the texts and the ad's style.
 */
public interface AdClickListener {
    boolean isBlurDisabled();

    boolean isImageFill();

    boolean isImageFit();

    boolean isIconGif();

    Bitmap getBitmap();

    Bitmap getIconBitmap();

    /** 20: the icon style. */
    int getMaterialType();

    String getIconUrl();

    String getTitle();

    String getDescription();

    /** 6: no action button. */
    int getAdStyle();
}
