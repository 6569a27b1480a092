/*
 * A FrameLayout that implements S1View but declares nothing beyond constructors, so it adds no
 * click handling of its own. The single-Context form passes null attributes and the two-argument
 * form passes style 0, and both end in the three-argument superclass call. This lets the layout be
 * built either in code or from XML.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.mobilead.nnative.viewcallback.S1View;

public class FrameClickLayout extends FrameLayout implements S1View {
    private String frameTag = StringDecoder2.decodeString(new byte[]{}, 154);
    private String frameKey = StringDecoder2.decodeString(new byte[]{}, 54);
    private String frameLabel = StringDecoder2.decodeString(new byte[]{}, 27);

    public FrameClickLayout(@NonNull Context context) {
        this(context, null);
    }

    public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameClickLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
