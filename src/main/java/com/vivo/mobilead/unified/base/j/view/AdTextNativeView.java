/*
 * Text attributes go straight to TextView. Corner radii are stored per corner and applied at draw
 * time by clipping everything the view draws, background included, to a rounded rectangle of its
 * current size. A colour background and a picture background replace each other. The scale type
 * only affects pictures set after it.
 */
package com.vivo.mobilead.unified.base.j.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * The native view of a template text: a TextView with per-corner radii and a background that is a colour
 * resource or a picture (scaled by the text's scale type: FIT_XY stretches, else it is drawn as is).
 */
public class AdTextNativeView extends TextView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * Eight values, an x and a y radius per corner, ordered top-left, top-right, bottom-right,
     * bottom-left as Path.addRoundRect reads them. All start at 0, which gives a plain rectangle.
     */
    private final float[] radii = new float[8];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    public AdTextNativeView(Context context) {
        super(context);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
    }

    public void applyTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void applyTypeface(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    public void applyLineSpacing(float extra, float multiplier) {
        setLineSpacing(extra, multiplier);
    }

    private void setRadius(int corner, int radius) {
        // Corner 2 (bottom-right) fills slots 4 and 5. Because x and y get the same value, every
        // corner is a circular arc.
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        // Redrawing makes the next draw rebuild the clip with the new radius.
        invalidate();
    }

    public void setBorderTopLeftRadius(int radius) {
        setRadius(0, radius);
    }

    public void setBorderTopRightRadius(int radius) {
        setRadius(1, radius);
    }

    public void setBorderBottomRightRadius(int radius) {
        setRadius(2, radius);
    }

    public void setBorderBottomLeftRadius(int radius) {
        setRadius(3, radius);
    }

    /** The background colour resource; 0 for none. */
    public void setTvBg(int colorResId) {
        if (colorResId == 0) {
            setBackground(null);
        } else {
            setBackgroundColor(getResources().getColor(colorResId, null));
        }
    }

    public void setPicBg(Bitmap bitmap) {
        BitmapDrawable background = bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
        // Without FIT_XY the bitmap is drawn centred at its own size and is cut off at the edges
        // if larger. With FIT_XY the drawable's default fill gravity stretches it to the view. A
        // null bitmap clears the background.
        if (background != null && scaleType != ImageView.ScaleType.FIT_XY) {
            background.setGravity(android.view.Gravity.CENTER);
        }
        setBackground(background);
    }

    /** A picture background from a cached file, else from its bytes. */
    public void setPicBgData(byte[] bytes, File file) {
        // A file wins when both are given. If the file fails to decode, the null bitmap clears the
        // background instead of falling back to the bytes.
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath())
                : bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setPicBg(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
