/*
 * Builds an AdClickInfo from the coordinates inherited from TrackedClickView with flag true, plus
 * jump handling and area from NativeManager. If building throws an Exception, the empty
 * AdClickInfo is delivered instead. Unlike most views here, it offers the three standard View
 * constructors, so it can also be inflated from XML. The one- and two-argument forms chain to the
 * three-argument one with null attributes and style 0.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.ad.view.TrackedClickView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

public class ConfigClickView extends TrackedClickView implements S9View {
    private String configKey = StringDecoder.decode(new byte[]{33}, 19);
    private String configTag = StringDecoder2.decodeString(new byte[]{}, 16);
    private String configLabel = StringDecoder2.decodeString(new byte[]{}, 84);

    public ConfigClickView(Context mSubContext) {
        this(mSubContext, null);
    }

    @Override
    public void onClick(View view) {
        AdClickInfo clickInfo = new AdClickInfo();
        // An Exception anywhere in the chain discards every partial value, so the listener
        // receives a blank AdClickInfo rather than one missing only the area.
        try {
            clickInfo = AdClickInfo.create(rawX, rawY, touchX, touchY, true, ClickRequestType.CLICK).setHandlerJump(NativeManager.getInstance().handlerJump(view)).setArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
            // fall back to the empty click info
        }

        if (clickListener != null) {
            clickListener.onClick(view, clickInfo);
        }
    }

    public ConfigClickView(Context mSubContext, @Nullable AttributeSet attrs) {
        this(mSubContext, attrs, 0);
    }

    /**
     * Only this constructor reaches the superclass, so setup added here applies to every creation
     * path.
     */
    public ConfigClickView(Context mSubContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mSubContext, attrs, defStyleAttr);
    }
}
