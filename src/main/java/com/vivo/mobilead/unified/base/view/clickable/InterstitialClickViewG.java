/*
 * Interstitial click view that reports each tap without NativeManager enrichment. It builds an
 * AdClickInfo from the click coordinates inherited from BaseInterstitialAdView, a false flag, the
 * CLICK type and the tapped view, then hands it to the inherited listener.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.BaseInterstitialAdView;

/**
 * 插屏点击
 */
public class InterstitialClickViewG extends BaseInterstitialAdView implements S7View {

    private String textA = StringDecoder.decode(new byte[]{11}, 58);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 225);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 86);
    /**
     * Only the context goes to BaseInterstitialAdView; no click listener is registered here.
     */
    public InterstitialClickViewG(Context context) {
        super(context);
    }

    @Override
    public void onClick(View paramView) {
            // Unlike the NativeJump views, there is no try block and no fallback record, so
            // anything thrown here propagates.
            AdClickInfo adClickInfo = AdClickInfo.create(
                    rawClickX,
                    rawClickY,
                    localClickX,
                    localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setView(paramView);

            // Skipped when no listener has been set.
            if (adClickListener != null) {
                adClickListener.onClick(paramView,adClickInfo);
            }
    }
}
