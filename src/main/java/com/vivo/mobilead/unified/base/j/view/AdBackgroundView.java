/*
 * Wraps a native background view as a virtual-view node: the constructor creates the native view
 * and registers it as the base class's native view, and both the integer color attribute and the
 * initial color feed its background color. The color is pushed again once attribute parsing
 * finishes, so the last value set wins, while setAlphaValue forwards alpha straight to the native
 * view.
 */
package com.vivo.mobilead.unified.base.j.view;

import app.sdk.crypto.StringDecoder2;

import android.graphics.Color;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/*
* 广告背景控件
* */
public class AdBackgroundView extends NativeViewBase {
    /**
     * Color.parseColor throws IllegalArgumentException if the decoded string is not a recognised
     * color, so construction fails on a bad value.
     */
    private int bgColor = Color.parseColor(StringDecoder2.decodeString(new byte[]{},
            132));
    public AdBackgroundView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        nativeBackground = new AdBackgroundNativeView(context.forViewConstruction());
        __mNative = nativeBackground;
    }

    private AdBackgroundNativeView nativeBackground;

    public void setAlphaValue(float alphaValue){
        nativeBackground.setBgAlpha(alphaValue);
    }
    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        nativeBackground.setBgColor(bgColor);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean ret = super.setAttribute(key, value);
        if(!ret){
            if(94842723 == key){
                bgColor = value;
                nativeBackground.setBgColor(value);
                ret = true;
            }
        }
        return ret;
    }

    public static class AdBackgroundViewBuilder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new AdBackgroundView(context,cache);
        }
    }
}
