/*
 * A ModuleClickView implementing S9View that forwards a module number to the superclass. On click,
 * it builds info from the inherited coordinates with flag false, adds NativeManager's jump
 * handling and area, and delivers it if a listener is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ModuleClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class IndexedGateView extends ModuleClickView implements S9View {
    private String gateKey = StringDecoder.decode(new byte[]{-53}, 249);
    private String gateTag = StringDecoder2.decodeString(new byte[]{}, 145);
    private String gateLabel = StringDecoder2.decodeString(new byte[]{}, 145);

    public IndexedGateView(Context mSubContext, int module) {
        super(mSubContext, module);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = new AdClickInfo();
        // Only Exception is caught, so an Error from NativeManager or the builder propagates out
        // of onClick instead of producing the empty fallback.
        try {
            clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK).setHandlerJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
            // fall back to the empty click info
        }

        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }
}
