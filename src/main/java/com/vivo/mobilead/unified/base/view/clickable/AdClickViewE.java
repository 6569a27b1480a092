/*
 * Button view that reports each tap by building an AdClickInfo from the inherited click
 * coordinates and the tapped view, then forwarding it to the inherited listener, if one is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdButton;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class AdClickViewE extends ClickableAdButton implements S7View {
    public AdClickViewE(Context context) {
        super(context);
    }
    private String textA = StringDecoder2.decodeString(new byte[]{}, 54);
    private String textB = StringDecoder.decode(new byte[]{3}, 54);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 119);

    @Override
    public void onClick(View paramView) {
            // The record is built even when no listener is set, because creation comes before the
            // null check.
            AdClickInfo adClickInfo = AdClickInfo.create(rawClickX, rawClickY, localClickX, localClickY, false, ClickRequestType.CLICK).setView(paramView);
            // Only the listener receives the click; this view does not act on it.
            if (adClickListener != null)
                adClickListener.onClick(paramView,adClickInfo);
    }
}
