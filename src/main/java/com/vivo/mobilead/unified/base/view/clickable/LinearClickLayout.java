/*
 * A LinearLayout that implements S1View but adds no click handling beyond its constructors. The
 * one- and two-argument forms fill in null attributes and style 0 before the three-argument
 * superclass call, so the layout can be created in code or inflated from XML.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

public class LinearClickLayout extends LinearLayout implements S1View {
    private String linearTag = StringDecoder.decode(new byte[]{-35}, 236);
    private String linearKey = StringDecoder.decode(new byte[]{115}, 65);
    private String linearLabel = StringDecoder2.decodeString(new byte[]{}, 148);

    public LinearClickLayout(Context context) {
        this(context, null);
    }

    public LinearClickLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearClickLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
