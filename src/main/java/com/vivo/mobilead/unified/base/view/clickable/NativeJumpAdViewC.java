/*
 * Layout-based click view built with a showType. Each tap is turned into an AdClickInfo with the
 * jump result and area from NativeManager, or into a blank record if that fails, and passed to the
 * inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdLayout;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class NativeJumpAdViewC extends ClickableAdLayout implements S3View {
    private String textA = StringDecoder.decode(new byte[]{64}, 115);
    private String textB = StringDecoder.decode(new byte[]{123}, 79);
    private String textC = StringDecoder.decode(new byte[]{79}, 122);

    /**
     * showType is handed unchanged to ClickableAdLayout.
     */
    public NativeJumpAdViewC(Context context, int showType) {
        super(context, showType);
    }

    @Override
    public void onClick(View paramView) {
        // Blank record kept if the chain throws.
        AdClickInfo adClickInfo = new AdClickInfo();
        // Catching Throwable means errors such as a failing class load inside NativeManager also
        // fall back to the blank record instead of ending the click.
        try {
            adClickInfo = AdClickInfo.create(
                    rawClickX, rawClickY,
                    localClickX,
                    localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setJumpResult(NativeManager.getInstance().handlerJump(paramView))
                    .setArea(NativeManager.getInstance().getArea(paramView));
        } catch (Throwable e) {

        }
        // A missing listener drops the record silently.
        if (adClickListener != null) {
            adClickListener.onClick(paramView, adClickInfo);
        }

    }
}
