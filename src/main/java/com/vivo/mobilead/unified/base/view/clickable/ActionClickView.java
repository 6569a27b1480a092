/*
 * Turns a click on this coordinate-tracking view into an AdClickInfo and hands it to the inherited
 * listener when one is set. The info is built from the inherited raw and view-local touch
 * coordinates, with the flag passed as false, request type CLICK and the clicked view attached.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.CoordinateClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class ActionClickView extends CoordinateClickView implements S1View {
    private String actionTag = StringDecoder.decode(new byte[]{104}, 89);
    private String actionKey = StringDecoder.decode(new byte[]{120}, 74);
    private String actionLabel = StringDecoder2.decodeString(new byte[]{}, 101);

    public ActionClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK).setView(view);
        // With no listener set, the built info is simply dropped.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }
}
