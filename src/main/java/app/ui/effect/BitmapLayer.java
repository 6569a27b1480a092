/*
 * Composites an image over a view's content into an offscreen mask bitmap. parseXml reads src,
 * xfermode and align, loads the image through loadImage, then builds the paint and a mask sized to
 * the view's content; render dereferences both, so parseXml must succeed first. render clears the
 * mask, copies the view content, then draws the image with the xfermode under the layer's
 * translation and rotation.
 */
package app.ui.effect;

import app.ui.image.BitmapHolder;
import app.ui.graphics.xfermode.XfermodeParser;
import app.ui.render.RenderContext;
import app.engine.ui.effect.PendingTask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

/**
 * Image layer
 */
public class BitmapLayer extends BaseLayer {

    /** target view */
    public PendingTask view;

    /** image */
    public BitmapHolder image;

    /** mask bitmap */
    public BitmapHolder maskBitmap;

    /** actual bitmap */
    public Bitmap bitmap;

    /** the canvas to draw the mask bitmap */
    public Canvas canvas;

    /** resource path */
    public String source;

    /** how to position the bitmap: 1 for "absolute", 0 otherwise */
    public int alignMode;

    /** paint */
    public Paint paint;

    public BitmapLayer(RenderContext ctx, PendingTask view) {
        super(ctx);
        this.view = view;
    }

    public final boolean loadImage() {
        try {
            // Any exception while obtaining the image makes the method return false instead of
            // propagating.
            image = c.obtainBitmap(source, view, 3);

            // A zero width or height adopts the image's full size, e.g. width 0 with a 200x100
            // image gives 200x100.
            if (widthValue.getValue() == 0 || heightValue.getValue() == 0) {
                setSize(image.getWidth(), image.getHeight());
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean parseXml(XmlPullParser parser, String path) {
        // parse basic attributes
        parseAttributes(parser);

        // get src.
        source = parser.getAttributeValue(null, "src");

        // xfermode
        String xfermode = parser.getAttributeValue(null, "xfermode");
        // Only the exact value "absolute" selects mode 1; a missing or other value gives 0.
        String align = parser.getAttributeValue(null, "align");
        if (align != null && align.equals("absolute")) {
            alignMode = 1;
        } else {
            alignMode = 0;
        }

        // load bitmap
        if (!loadImage()) {
            // On failure paint and maskBitmap stay unset.
            return false;
        }

        // create the paint
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(XfermodeParser.parse(xfermode));
        // The mask size truncates the view's float content size to int.
        maskBitmap = c.obtainBitmap((int) view.contentWidth.getValue(),
                (int) view.contentHeight.getValue(), Bitmap.Config.ARGB_8888);

        return true;
    }

    @Override
    public void setFloatAttribute(String name, float value) {
        super.setFloatAttribute(name, value);
        // In absolute mode every float change invalidates, since drawing also depends on the
        // view's translation.
        if (alignMode == 1 || name.equals("width") || name.equals("height")) {
            view.invalidate();
        }
    }

    public void render() {
        Bitmap b = maskBitmap.getBitmap();
        if (b == null) {
            return;
        }
        // The canvas is rebuilt only when the holder hands back a different bitmap.
        if (b != bitmap) {
            bitmap = b;
            canvas = new Canvas(bitmap);
        }
        // Clearing to transparent keeps the previous frame from showing through.
        bitmap.eraseColor(0x0);
        final Bitmap content = view.getBitmap();

        // draw background view
        if (content != null) {
            canvas.drawBitmap(content, null, view.contentRect, null);
        }

        // draw layer
        canvas.save();

        // alignment
        if (alignMode == 1) {
            // Subtracting the view's translation cancels its movement, e.g. x 100 with
            // translationX 30 draws at 70 in the mask.
            canvas.translate(xValue.getValue() - view.getTranslationX(),
                    yValue.getValue() - view.getTranslationY());
        } else {
            canvas.translate(xValue.getValue(), yValue.getValue());
        }

        // rotate
        canvas.rotate(rotation.getValue(), pivotX.getValue(), pivotY.getValue());

        // actual drawing
        final Bitmap im = image.getBitmap();
        if (im != null) {
            canvas.drawBitmap(im, null, bounds, paint);
        }

        // Undoes translate and rotate so the next render starts untransformed.
        canvas.restore();
    }

    public int getMode() {
        return alignMode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
