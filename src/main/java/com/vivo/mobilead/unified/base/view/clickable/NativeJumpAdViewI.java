/*
 * Bar click view with two constructors, one taking a float array and one taking an int showType,
 * each forwarded to the matching ClickableAdBar constructor. On a tap it builds an AdClickInfo
 * from the inherited coordinates, adds the NativeManager jump result and area, and reports it to
 * the inherited listener. If enrichment throws an Exception, an empty record is reported instead.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdBar;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class NativeJumpAdViewI extends ClickableAdBar implements S8View {

    /**
     * Assigned in the constructors rather than at declaration, and each constructor writes its own
     * values.
     */
    private String textA;
    private String textB;
    private String textC;

    /**
     * The float array goes to the ClickableAdBar overload that takes an array; its size and
     * meaning are decided there.
     */
    public NativeJumpAdViewI(Context context, float[] showType) {
        super(context, showType);
        textA = StringDecoder2.decodeString(new byte[]{}, 137);
        textB = StringDecoder2.decodeString(new byte[]{}, 55);
        textC = StringDecoder.decode(new byte[]{27}, 46);
    }

    /**
     * The int showType selects the other ClickableAdBar constructor.
     */
    public NativeJumpAdViewI(Context context, int showType) {
        super(context, showType);
        textA = StringDecoder.decode(new byte[]{75}, 122);
        textB = StringDecoder.decode(new byte[]{49}, 2);
        textC = StringDecoder2.decodeString(new byte[]{}, 113);
    }

    @Override
    public void onClick(View paramView) {

            // Default record used when the chain throws.
            AdClickInfo adClickInfo = new AdClickInfo();
            try {

                // The chain result replaces the default only when every step succeeds.
                adClickInfo = AdClickInfo.create(
                        rawClickX,
                        rawClickY,
                        localClickX,
                        localClickY,
                        false,
                        ClickRequestType.CLICK)
                        .setJumpResult(NativeManager.getInstance().handlerJump(paramView))
                        .setArea(NativeManager.getInstance().getArea(paramView));
            } catch (Exception ignore) {

            }
            // Receives the same record whichever constructor built the view.
            if (adClickListener != null)
                adClickListener.onClick(paramView,adClickInfo);

    }
}
