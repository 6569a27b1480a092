package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. An image node: its source and size from the image itself. The scale type codes 0..7 are
 * ImageView's scale types.
 */
public abstract class ImageBase extends ViewBase {

    public static final SparseArray<ImageView.ScaleType> IMAGE_SCALE_TYPE = new SparseArray<>();

    static {
        IMAGE_SCALE_TYPE.put(0, ImageView.ScaleType.MATRIX);
        IMAGE_SCALE_TYPE.put(1, ImageView.ScaleType.FIT_XY);
        IMAGE_SCALE_TYPE.put(2, ImageView.ScaleType.FIT_START);
        IMAGE_SCALE_TYPE.put(3, ImageView.ScaleType.FIT_CENTER);
        IMAGE_SCALE_TYPE.put(4, ImageView.ScaleType.FIT_END);
        IMAGE_SCALE_TYPE.put(5, ImageView.ScaleType.CENTER);
        IMAGE_SCALE_TYPE.put(6, ImageView.ScaleType.CENTER_CROP);
        IMAGE_SCALE_TYPE.put(7, ImageView.ScaleType.CENTER_INSIDE);
    }

    public static final int ATTR_SRC = "src".hashCode();

    protected String mSrc = "";
    protected int mAutoDimX;
    protected int mAutoDimY;

    public ImageBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public String getSrc() {
        return mSrc;
    }

    public void setAutoDimX(int width) {
        mAutoDimX = width;
    }

    public void setAutoDimY(int height) {
        mAutoDimY = height;
    }

    public abstract void setBitmap(Bitmap bitmap);

    @Override
    public boolean setAttribute(int key, String value) {
        if (key == ATTR_SRC) {
            mSrc = value;
            return true;
        }
        return super.setAttribute(key, value);
    }
}
