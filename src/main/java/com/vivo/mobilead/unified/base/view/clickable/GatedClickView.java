/*
 * Forwards clicks as AdClickInfo only when a listener is set. The info is built from the inherited
 * coordinates with flag true and both secondary and primary values at -1.0. It also carries
 * NativeManager's jump handling and area for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.BaseClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class GatedClickView extends BaseClickView implements S9View {
    private String gatedKey = StringDecoder.decode(new byte[]{-68}, 142);
    private String gatedTag = StringDecoder2.decodeString(new byte[]{}, 98);
    private String gatedLabel = StringDecoder2.decodeString(new byte[]{}, 79);

    public GatedClickView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, no info is built and NativeManager is never called.
        if (clickListener != null) {
            AdClickInfo clickInfo = new AdClickInfo();
            // Throwable is caught, so even an Error while building falls back to the empty
            // AdClickInfo, which is still delivered.
            try {
                clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, true, ClickRequestType.CLICK).setSecondaryValue(-1.0D).setPrimaryValue(-1.0D).setHandlerJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
            } catch (Throwable e) {
                // fall back to the empty click info
            }
            clickListener.onClick(view, clickInfo);
        }
    }
}
