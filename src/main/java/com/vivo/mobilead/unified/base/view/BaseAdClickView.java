package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The action button of an ad (open, download, install): a text view whose text follows the download.
 */
public class BaseAdClickView extends TextView {

    public BaseAdClickView(Context context) {
        super(context);
    }

    public void setInstallText(String text) {
        setText(text);
    }
}
