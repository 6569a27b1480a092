/*
 * A FrameLayout implementing S9View with only the single-Context constructor. It can be created in
 * code but not inflated from XML, which needs the (Context, AttributeSet) form.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vivo.mobilead.nnative.viewcallback.S9View;

public class PlainFrameLayout extends FrameLayout implements S9View {
    private String plainKey = StringDecoder2.decodeString(new byte[]{}, 241);
    private String plainTag = StringDecoder.decode(new byte[]{119}, 67);
    private String plainLabel = StringDecoder2.decodeString(new byte[]{}, 199);

    public PlainFrameLayout(@NonNull Context context) {
        super(context);
    }
}
