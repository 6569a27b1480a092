/*
 * On click, builds an AdClickInfo from the coordinates inherited from TrackedClickView with the
 * flag true. It adds NativeManager's jump handling and area for the view, then passes the result
 * to the listener if one is set.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TrackedClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

public class ClickTrackView extends TrackedClickView implements S2View {
    private String adTag = StringDecoder2.decodeString(new byte[]{}, 192);
    private String adKey = StringDecoder.decode(new byte[]{-47}, 229);
    private String adLabel = StringDecoder.decode(new byte[]{28}, 41);

    public ClickTrackView(Context mSubContext) {
        super(mSubContext);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = new AdClickInfo();
        // Only Exception is caught here, so an Error from the chain still propagates. On an
        // Exception, the empty AdClickInfo created above is sent instead.
        try {
            clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, true, ClickRequestType.CLICK).setHandlerJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
            // fall back to the empty click info
        }
        // The listener check comes after building, so the NativeManager calls run even when nobody
        // is listening.
        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }

    }
}
