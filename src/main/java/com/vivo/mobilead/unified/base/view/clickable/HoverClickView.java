/*
 * When a listener is set, wraps the inherited coordinates, flag true and the clicked view in an
 * AdClickInfo and passes it on. There is no try block, so an exception from create or setView
 * reaches the caller of onClick rather than falling back to an empty record. No NativeManager data
 * is attached.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.BaseClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S6View;

public class HoverClickView extends BaseClickView implements S6View {
    private String hoverTag = StringDecoder2.decodeString(new byte[]{}, 46);
    private String hoverKey = StringDecoder2.decodeString(new byte[]{}, 128);
    private String hoverLabel = StringDecoder.decode(new byte[]{63}, 10);

    public HoverClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            AdClickInfo clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, true, ClickRequestType.CLICK).setView(view);
            clickListener.onClick(view, clickInfo);
        }
    }
}
