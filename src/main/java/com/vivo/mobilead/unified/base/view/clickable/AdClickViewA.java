/*
 * Builds a click record from the coordinates held when the view is tapped and passes it to the
 * registered listener. The coordinate fields and adClickListener are not declared here, so they
 * are inherited from ClickableAdView or one of its ancestors.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S3View;

public class AdClickViewA extends ClickableAdView implements S3View {

    public AdClickViewA(Context context) {
        super(context);
    }
    private String textA = StringDecoder.decode(new byte[]{-40}, 235);
    private String textB = StringDecoder.decode(new byte[]{-127}, 181);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 160);

    @Override
    public void onClick(View paramView) {

            // Nothing here can throw before the listener is called, so every click gets a fully
            // built record with the tapped view attached.
            AdClickInfo adClickInfo = AdClickInfo.create(
                    this.rawClickX,
                    this.rawClickY,
                    this.localClickX,
                    this.localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setView(paramView);

            // With no listener registered, the record is built and then dropped.
            if (adClickListener != null) {
                adClickListener.onClick(paramView, adClickInfo);
            }

    }
}
