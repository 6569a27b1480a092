/*
 * FrameLayout container marked with the S8View interface, with the three standard view
 * constructors.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S8View;

public class AdFrameContainer extends FrameLayout implements S8View {
    /**
     * Delegates with a null AttributeSet.
     */
    public AdFrameContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Delegates with defStyleAttr 0, so both shorter constructors end at the three-argument super
     * call.
     */
    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating from XML uses the two-argument form, which lands here with style 0.
     */
    public AdFrameContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private String textA = StringDecoder.decode(new byte[]{2}, 51);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 98);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 171);
}
