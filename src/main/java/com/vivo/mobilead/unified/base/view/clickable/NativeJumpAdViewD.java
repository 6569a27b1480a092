/*
 * Layout click view identical in flow to the other NativeJump variants: it builds the click
 * record, enriches it from NativeManager with a jump result and then an area, falls back to an
 * empty record on an Exception, and notifies the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class NativeJumpAdViewD extends ClickableAdLayout implements S8View {
    private String textA = StringDecoder2.decodeString(new byte[]{}, 208);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 216);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 77);

    /**
     * showType is passed to ClickableAdLayout as is.
     */
    public NativeJumpAdViewD(Context context, int showType) {
        super(context, showType);
    }

    @Override
    public void onClick(View paramView) {

            // Stays the reported value if create, handlerJump or getArea throws an Exception.
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // handlerJump is evaluated before getArea because of the left-to-right chain
                // order. An Error thrown here is not caught and leaves onClick.
                adClickInfo = AdClickInfo.create(
                        rawClickX, rawClickY,
                        localClickX,
                        localClickY,
                        false,
                        ClickRequestType.CLICK)
                        .setJumpResult(NativeManager.getInstance().handlerJump(paramView))
                        .setArea(NativeManager.getInstance().getArea(paramView));
            } catch (Exception ignore) {

            }
            // Called with either the enriched record or the empty fallback.
            if (adClickListener != null)
                adClickListener.onClick(paramView,adClickInfo);

    }
}
