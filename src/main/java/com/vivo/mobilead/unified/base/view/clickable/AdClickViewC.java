/*
 * Button form of the plain click view: a tap becomes an AdClickInfo carrying the inherited raw and
 * local coordinates and the tapped view, then goes to the listener inherited from
 * ClickableAdButton.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdButton;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdClickViewC extends ClickableAdButton implements S8View {
    private String textA = StringDecoder2.decodeString(new byte[]{}, 150);
    private String textB = StringDecoder.decode(new byte[]{92}, 111);
    private String textC = StringDecoder.decode(new byte[]{84}, 97);

    public AdClickViewC(Context context) {
        super(context);
    }

    @Override
    public void onClick(View paramView) {
            // The false flag and the CLICK request type are the same for every tap on this button.
            AdClickInfo adClickInfo = AdClickInfo.create(rawClickX, rawClickY, localClickX, localClickY, false, ClickRequestType.CLICK).setView(paramView);
            // A null listener means the click is silently ignored.
            if (adClickListener != null)
                adClickListener.onClick(paramView, adClickInfo);
    }
}
