/*
 * A ModuleClickView that passes a module number to its superclass. On click, it builds info from
 * the inherited coordinates with flag false plus NativeManager's jump handling and area. Any
 * Throwable falls back to an empty AdClickInfo, and the result is delivered only if a listener is
 * set.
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
import com.vivo.mobilead.nnative.viewcallback.S1View;

public class IndexedClickView extends ModuleClickView implements S1View {
    private String indexTag = StringDecoder2.decodeString(new byte[]{}, 14);
    private String indexKey = StringDecoder.decode(new byte[]{14}, 60);
    private String indexLabel = StringDecoder.decode(new byte[]{99}, 87);

    /**
     * The module value is forwarded unchanged; this class never reads it itself.
     */
    public IndexedClickView(Context mSubContext, int module) {
        super(mSubContext, module);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = new AdClickInfo();
        // The info, including the NativeManager calls, is built even when no listener is set.
        try {
            clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, false, ClickRequestType.CLICK).setHandlerJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Throwable e) {
            // fall back to the empty click info
        }
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }
}
