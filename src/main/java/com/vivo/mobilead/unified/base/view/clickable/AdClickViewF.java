/*
 * Layout variant of the plain click view, built for a given showType. A tap becomes an AdClickInfo
 * holding the inherited raw and local coordinates and the tapped view, and is handed to the
 * inherited listener. No jump handling or area lookup runs here.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class AdClickViewF extends ClickableAdLayout implements S7View {
    private String textA = StringDecoder2.decodeString(new byte[]{}, 2);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 32);
    private String textC = StringDecoder.decode(new byte[]{-75}, 128);

    /**
     * showType goes unchanged to the ClickableAdLayout constructor.
     */
    public AdClickViewF(Context context, int showType) {
        super(context, showType);
    }

    @Override
    public void onClick(View paramView) {
            // Raw coordinates come first and local coordinates second, matching the argument order
            // the other click views use.
            AdClickInfo adClickInfo = AdClickInfo.create(
                    rawClickX,
                    rawClickY,
                    localClickX,
                    localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setView(paramView);
            // Without a listener the record is discarded.
            if (adClickListener != null)
                adClickListener.onClick(paramView,adClickInfo);
    }
}
