/*
 * Clipping is done on each draw: onDraw rebuilds a rounded-rect path from the current size and
 * radii, clips super's drawing to it, and then may fill everything outside the path with the
 * overlay paint. Image loading tries a GifDrawable first and falls back to a decoded still bitmap,
 * and all three load methods share that one path. With all radii zero, the view draws exactly like
 * an ImageView.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;

/**
 * An image view with rounded corners that also shows animated GIFs (android-gif-drawable). The corners are
 * clipped; with an overlay colour set they are painted over in that colour as well (for a GIF drawn
 * outside the clip).
 */
public class RoundGifImageView extends ImageView {

    /**
     * The path and rect are reused across draws; onDraw resets and refills them each time.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Eight values, an x and a y radius per corner. The array is kept by reference, so later
     * changes to it take effect from the next draw.
     */
    private float[] radii;
    /**
     * Set by setGifRoundWithOverlayColor and never cleared.
     */
    private boolean overlay;

    public RoundGifImageView(Context context) {
        this(context, 0);
    }

    public RoundGifImageView(Context context, int radius) {
        // E.g. radius 12 becomes 12 on both axes of all four corners.
        this(context, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    /** @param radii the x and y radius of each corner, from the top left clockwise */
    public RoundGifImageView(Context context, float[] radii) {
        super(context);
        this.radii = radii;
    }

    public void setGifRoundWithOverlayColor(int color) {
        overlayPaint.setColor(color);
        // invalidate makes the overlay appear without waiting for another redraw.
        overlay = true;
        invalidate();
    }

    /** Shows image data, from the file when there is one, else from the bytes: a GIF animated, else still. */
    public void loadImage(byte[] bytes, File file) {
        // GifDrawable is tried first; any Throwable from building it is swallowed, and the
        // still-image path below runs instead.
        try {
            setImageDrawable(file != null ? new GifDrawable(file) : new GifDrawable(bytes));
            // Returning here skips bitmap decoding once a GIF has been set.
            return;
        } catch (Throwable notAGif) {
            // a still image, or the GIF decoder is not available
        }
        // A file takes priority over bytes. With null bytes and no file, or when decoding fails,
        // the bitmap is null and the view shows no image.
        Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath())
                : bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(bitmap);
    }

    public void setGifData(byte[] bytes, File file) {
        loadImage(bytes, file);
    }

    public void loadGif(byte[] bytes, File file) {
        loadImage(bytes, file);
    }

    /**
     * True when any radius is positive; a null or all-zero array means drawing unclipped.
     */
    private boolean rounded() {
        if (radii == null) {
            return false;
        }
        for (float radius : radii) {
            if (radius > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!rounded()) {
            super.onDraw(canvas);
            return;
        }
        // The bounds follow the current size, so a resize needs no extra bookkeeping.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radii, Path.Direction.CW);
        // The saved count lets restoreToCount undo exactly this clip, so the overlay below is
        // drawn unclipped.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (overlay) {
            // Inverse winding fills the area outside the rounded rect, painting the corners in the
            // overlay colour. Path.reset does not change the fill type, so the type is set back
            // for the next draw's clip.
            clip.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(clip, overlayPaint);
            clip.setFillType(Path.FillType.WINDING);
        }
    }
}
