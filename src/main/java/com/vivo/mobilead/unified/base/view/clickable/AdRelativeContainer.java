/*
 * RelativeLayout container tagged with S8View, whose constructors chain down to the three-argument
 * form.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdRelativeContainer extends RelativeLayout implements S8View {
    /**
     * Chains to the AttributeSet form with null, which then passes defStyleAttr 0.
     */
    public AdRelativeContainer(Context context) {
        this(context, null);
    }

    public AdRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends with this super call.
     */
    public AdRelativeContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private String textA = StringDecoder.decode(new byte[]{-28}, 213);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 27);
    private String textC = StringDecoder.decode(new byte[]{-78}, 135);
}
