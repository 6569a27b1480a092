/*
 * Click view that, when a listener is set, first runs handleClick on the stored clickData and then
 * reports an enriched AdClickInfo. The record carries a true flag, an int value of 1, a double
 * value of -1.0, the clicked area and the jump result from NativeManager. If enrichment fails, the
 * listener still receives a blank record.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.BaseAdClickView;

public class BaseClickAdViewK extends BaseAdClickView implements S2View {

    public BaseClickAdViewK(Context context) {
        this(context, null);
    }

    public BaseClickAdViewK(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseClickAdViewK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private String textA = StringDecoder2.decodeString(new byte[]{}, 194);
    private String textB = StringDecoder.decode(new byte[]{-28}, 208);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 173);

    @Override
    public void onClick(View paramView) {
        // Both handleClick and the report are skipped when no listener is set.
        if (adClickListener != null) {
            // handleClick runs before the record is built, so it acts first, whatever the
            // enrichment steps do.
            handleClick(this.clickData);

            // Fallback record: if anything in the chain below throws, this empty instance is the
            // one reported.
            AdClickInfo adClickInfo = new AdClickInfo();
            try {
                // The assignment happens only after the whole chain finishes. For example, if
                // handlerJump throws, the record that already had its area set is discarded and
                // the blank fallback is used. Catching Throwable means errors as well as
                // exceptions end up on this fallback.
                adClickInfo = AdClickInfo.create(
                        rawClickX,
                        rawClickY,
                        localClickX,
                        localClickY,
                        true,
                        ClickRequestType.CLICK)
                        .setIntValue(1)
                        .setDoubleValue(-1.0d)
                        .setDoubleValue(-1.0d)
                        .setArea(NativeManager.getInstance().getArea(paramView))
                        .setJumpResult(NativeManager.getInstance().handlerJump(paramView));
            } catch (Throwable e) {
            }
            // Always reached inside the listener branch, whether enrichment succeeded or not.
            adClickListener.onClick(paramView, adClickInfo);
        }
    }
}
