/*
 * Bar view built with a showType, which turns each tap into an AdClickInfo and forwards it to the
 * inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdBar;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

public class AdClickViewH extends ClickableAdBar implements S7View {

    /**
     * showType is passed straight to ClickableAdBar.
     */
    public AdClickViewH(Context context, int showType) {
        super(context, showType);
    }
    private String textA = StringDecoder2.decodeString(new byte[]{}, 190);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 3);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 74);

    @Override
    public void onClick(View paramView) {
            // The coordinates are whatever the inherited fields hold at the moment of the click,
            // paired with a false flag and the CLICK request type.
            AdClickInfo adClickInfo = AdClickInfo.create(
                    rawClickX,
                    rawClickY,
                    localClickX,
                    localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setView(paramView);

            // No listener means the tap has no effect here.
            if (adClickListener != null)
                adClickListener.onClick(paramView,adClickInfo);
    }
}
