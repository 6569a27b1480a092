/*
 * On click, builds an AdClickInfo from the coordinates inherited from TouchClickView with flag
 * false and the clicked view attached. It then passes the info to the listener if one is set. No
 * NativeManager data is attached and nothing is caught.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TouchClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class SimpleClickView extends TouchClickView implements S1View {
    private String viewTag = StringDecoder2.decodeString(new byte[]{}, 199);
    private String viewKey = StringDecoder.decode(new byte[]{-87}, 155);
    private String viewLabel = StringDecoder.decode(new byte[]{-38}, 238);

    public SimpleClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK).setView(view);
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }
}
