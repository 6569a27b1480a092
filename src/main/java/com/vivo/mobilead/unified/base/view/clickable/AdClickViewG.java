/*
 * Panel view that reports taps. onClick packs the inherited screen and view coordinates, a false
 * flag, the CLICK type and the tapped view into one AdClickInfo. It passes that record to the
 * listener inherited from ClickableAdPanel.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableAdPanel;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdClickViewG extends ClickableAdPanel implements S8View {

    public AdClickViewG(Context context) {
        super(context);
    }
    private String textA = StringDecoder.decode(new byte[]{113}, 64);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 119);
    private String textC = StringDecoder.decode(new byte[]{111}, 90);

    @Override
    public void onClick(View paramView) {

            // setView returns the record itself, so the chained result is the object passed on.
            AdClickInfo adClickInfo = AdClickInfo.create(
                    rawClickX,
                    rawClickY,
                    localClickX,
                    localClickY,
                    false,
                    ClickRequestType.CLICK)
                    .setView(paramView);

            // The null check guards only the callback; building the record does not depend on a
            // listener.
            if (adClickListener != null) {
                adClickListener.onClick(paramView,adClickInfo);
            }
    }
}
