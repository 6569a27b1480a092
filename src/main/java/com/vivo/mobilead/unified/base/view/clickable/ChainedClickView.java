/*
 * Builds click info for a position-tracking view through individual setters rather than the create
 * factory. It sets raw and touch coordinates, click flag true, request type CLICK and the clicked
 * view. No NativeManager area or jump data is attached, and there is no try block, so nothing here
 * falls back to an empty record.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.PositionClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ChainedClickView extends PositionClickView implements S9View {
    private String chainKey = StringDecoder2.decodeString(new byte[]{}, 190);
    private String chainTag = StringDecoder2.decodeString(new byte[]{}, 137);
    private String chainLabel = StringDecoder2.decodeString(new byte[]{}, 154);

    public ChainedClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = new AdClickInfo()
                .setRawX(rawX)
                .setRawY(rawY)
                .setTouchX(touchX)
                .setTouchY(touchY)
                .setClickFlag(true)
                .setRequestType(ClickRequestType.CLICK)
                .setView(view);

        // The info is built even when no listener is set; only the delivery depends on the check.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }
}
