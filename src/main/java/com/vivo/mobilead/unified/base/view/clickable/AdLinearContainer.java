/*
 * LinearLayout tagged with S3View, with a single code-side constructor.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.mobilead.nnative.viewcallback.S3View;

public class AdLinearContainer extends LinearLayout implements S3View {
    private String textA = StringDecoder2.decodeString(new byte[]{}, 71);
    private String textB = StringDecoder2.decodeString(new byte[]{}, 101);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 119);

    /**
     * The context is passed to LinearLayout unchanged.
     */
    public AdLinearContainer(Context context) {
        super(context);
    }
}
