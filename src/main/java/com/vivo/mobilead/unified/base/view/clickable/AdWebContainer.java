/*
 * CommonWebView subclass tagged with S5View, which adds no behaviour beyond its constructor.
 */
package com.vivo.mobilead.unified.base.view.clickable;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S5View;

public class AdWebContainer extends CommonWebView implements S5View {

    /**
     * The boolean is forwarded to CommonWebView unchanged.
     */
    public AdWebContainer(Context context, boolean is) {
        super(context, is);
    }
    private String textA = StringDecoder2.decodeString(new byte[]{}, 37);
    private String textB = StringDecoder.decode(new byte[]{9}, 61);
    private String textC = StringDecoder2.decodeString(new byte[]{}, 186);
}
