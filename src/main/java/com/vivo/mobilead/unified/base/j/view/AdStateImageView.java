/*
 * Image node that can show one of two images, switching between them when a caller invokes
 * applyFirstBitmap or applySecondBitmap. Images come from a two-element bitmap array handed in
 * through setBitmaps, or else from a two-element drawable resource id array; index 0 is the first
 * state and index 1 the second. Two extra string attributes, matched by ids resolved once in the
 * constructor, are kept only as strings and exposed through getters.
 */
package com.vivo.mobilead.unified.base.j.view;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;

// 根据状态选择不同图片的控件
public class AdStateImageView extends NativeImage {
    private String srcFirst;
    private String srcSecond;

    private int srcFirstId;
    private int srcSecondId;

    public AdStateImageView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        StringLoader stringLoader = context.getStringLoader();
        // Resolved once here so setAttribute can compare incoming keys as integers instead of by
        // name.
        srcFirstId = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 136), false);
        srcSecondId = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 93),
                false);
    }

    public String getSrcFirst() {
        return srcFirst;
    }

    public String getSrcSecond() {
        return srcSecond;
    }

    /**
     * Bitmaps take priority over resource ids; the auto width and height are set from the chosen
     * image before it is shown so layout follows its size. If neither source holds exactly two
     * entries, or the context, resources or drawable is null, nothing changes.
     */
    public void applyFirstBitmap() {
        if (bitmaps != null && bitmaps.length == 2) {
            setAutoDimX(bitmaps[0].getWidth());
            setAutoDimY(bitmaps[0].getHeight());
            setBitmap(bitmaps[0]);
        } else if (resourceIds != null && resourceIds.length == 2) {
            Context context = mContext.forViewConstruction();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Drawable drawable = resources.getDrawable(resourceIds[0]);
                    if (drawable != null) {
                        setAutoDimX(drawable.getIntrinsicWidth());
                        setAutoDimY(drawable.getIntrinsicHeight());
                        setImageDrawable(drawable, false);
                    }
                }
            }
        }
    }

    /**
     * Same steps as applyFirstBitmap, using index 1 for the second state.
     */
    public void applySecondBitmap() {
        if (bitmaps != null && bitmaps.length == 2) {
            setAutoDimX(bitmaps[1].getWidth());
            setAutoDimY(bitmaps[1].getHeight());
            setBitmap(bitmaps[1]);
        } else if (resourceIds != null && resourceIds.length == 2) {
            Context context = mContext.forViewConstruction();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    Drawable drawable = resources.getDrawable(resourceIds[1]);
                    if (drawable != null) {
                        setAutoDimX(drawable.getIntrinsicWidth());
                        setAutoDimY(drawable.getIntrinsicHeight());
                        setImageDrawable(drawable, false);
                    }
                }
            }
        }
    }

    @Override
    public boolean setAttribute(int attrId, String value) {
        boolean ret = super.setAttribute(attrId, value);
        // Only keys the base image did not consume are checked, so the two custom keys never
        // override a built-in attribute.
        if (!ret) {
            if (attrId == srcFirstId) {
                srcFirst = value;
                ret = true;
            } else if (attrId == srcSecondId) {
                srcSecond = value;
                ret = true;
            }
        }
        return ret;
    }

    private Bitmap[]  bitmaps;

    /**
     * Arrays that are null or not exactly two long are ignored and the previous bitmaps are kept,
     * which is what lets the apply methods read indexes 0 and 1 without bounds checks.
     */
    public void setBitmaps(Bitmap[] bitmaps) {
        if (null != bitmaps && bitmaps.length == 2) {
            this.bitmaps = bitmaps;
        }
    }


    private int[] resourceIds;

    public static class AdStateImageViewBuilder implements IBuilder{
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new AdStateImageView(context,cache);
        }
    }

}
