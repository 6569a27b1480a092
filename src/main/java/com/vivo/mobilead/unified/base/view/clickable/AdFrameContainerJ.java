/*
 * Plain FrameLayout tagged with S14View, with only a code-side constructor.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S14View;

public class AdFrameContainerJ extends FrameLayout implements S14View {
    /**
     * No AttributeSet constructor exists, so this container can only be created in code.
     */
    public AdFrameContainerJ(@NonNull Context context) {
        super(context);
    }
    private String textA = StringDecoder2.decodeString(new byte[]{}, 218);
    private String textB = StringDecoder.decode(new byte[]{109}, 94);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 85);
}
