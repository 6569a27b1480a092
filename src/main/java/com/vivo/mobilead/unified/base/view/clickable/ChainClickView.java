/*
 * Reports and forwards clicks for a BaseAdClickView subclass. When a listener is set, it first
 * reports the click for the inherited clickTarget. It then builds an AdClickInfo from the
 * inherited coordinates with flag true, primary and secondary values of -1.0 and click mode 1. The
 * area and jump handling come from the NativeManager singleton for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.view.BaseAdClickView;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;

public class ChainClickView extends BaseAdClickView implements S4View {
    private String chainTag = StringDecoder2.decodeString(new byte[]{}, 87);
    private String chainKey = StringDecoder2.decodeString(new byte[]{}, 255);
    private String chainCode = StringDecoder2.decodeString(new byte[]{}, 229);

    public ChainClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, neither the report nor the info building happens.
        if (clickListener != null) {
            reportClick(clickTarget);
            AdClickInfo clickInfo = new AdClickInfo();
            // Catching Throwable means even an Error thrown in the builder chain or in
            // NativeManager leaves clickInfo as the empty instance, which is still delivered.
            try {
                clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, true, ClickRequestType.CLICK).setPrimaryValue(-1.0D).setSecondaryValue(-1.0D).setClickMode(1).setArea(NativeManager.getInstance().getArea(view)).setHandlerJump(NativeManager.getInstance().handlerJump(view));
            } catch (Throwable e) {
                // fall back to the empty click info
            }
            clickListener.onClick(view, clickInfo);
        }
    }
}
