/*
 * Clickable view that enriches each click with a jump result and an area from the NativeManager
 * singleton before reporting it. The record starts as an empty AdClickInfo and is replaced only if
 * the whole chain succeeds. The result goes to the listener inherited from ClickableAdView.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class NativeJumpAdViewB extends ClickableAdView implements S8View {
    private String textA = StringDecoder2.decodeString(new byte[]{}, 64);
    private String textB = StringDecoder.decode(new byte[]{90}, 105);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 225);

    public NativeJumpAdViewB(Context context) {
        super(context);
    }

    @Override
    public void onClick(View paramView) {

            // Fallback record that is reported when any step of the chain throws an Exception.
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // Chained calls run left to right, so handlerJump is called before getArea. If
                // getArea throws, handlerJump has already run even though the reported record is
                // the empty fallback.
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
            // The NativeManager work happens even when this check then finds no listener.
            if (adClickListener != null) {
                adClickListener.onClick(paramView, adClickInfo);
            }

    }
}
