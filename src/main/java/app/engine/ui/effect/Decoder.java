/*
 * Builds a stroke paint from an XML element's attributes, then keeps an ARGB bitmap with its own
 * canvas, filled from a target's image, that callers draw onto with that paint. The calls must
 * come in order: parse, setTarget, prepare, then strokes drawn through getCanvas and getPaint,
 * with onStrokeEnd after each stroke. release frees the bitmap, and prepare must run again before
 * any other bitmap use. The cleared flag only ever goes from false to true here.
 */
package app.engine.ui.effect;

import app.ui.graphics.xfermode.XfermodeParser;
import app.ui.render.RenderContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

/**
 * The stroke layer of an image layer's Paint element: a copy of the image that the user's strokes are
 * drawn on with the element's paint ("width" in scene pixels, "xfermode"). It is cleared when a stroke
 * ends with no pixel of the copy left visible.
 */
public class Decoder {
    public final RenderContext context;
    public PendingTask target;
    public Paint paint;
    public Bitmap bitmap;
    public Canvas canvas;
    public boolean cleared;

    public Decoder(RenderContext context) {
        this.context = context;
    }

    /**
     * Returns false, with the paint only partly set up, when width is present but not a number. A
     * missing width keeps Paint's default stroke width, and a second call replaces the paint.
     */
    public boolean parse(XmlPullParser parser) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        String width = parser.getAttributeValue(null, "width");
        try {
            if (width != null) {
                // Scales scene units by the context's scale: width "4" at scale 2.5 gives a
                // 10-pixel stroke.
                paint.setStrokeWidth(Float.parseFloat(width) * context.scale);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        paint.setXfermode(XfermodeParser.parse(parser.getAttributeValue(null, "xfermode")));
        return true;
    }

    public void setTarget(PendingTask target) {
        this.target = target;
    }

    /** Copies the target's image, at the target's size, into the layer. */
    public void prepare() {
        // Clamps each side to at least 1 because createBitmap rejects zero sizes, so empty bounds
        // give a 1x1 layer.
        bitmap = Bitmap.createBitmap(Math.max(1, target.bounds.width()), Math.max(1, target.bounds.height()),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        Bitmap image = target.getBitmap();
        if (image != null) {
            // With a null source rect the whole image is scaled into bounds. With no image the
            // layer stays fully transparent.
            canvas.drawBitmap(image, null, target.bounds, null);
        }
    }

    /**
     * Scans every pixel and returns at the first one whose top 8 bits (alpha) are nonzero, so only
     * a fully transparent layer sets cleared. Each call allocates width times height ints.
     */
    public void onStrokeEnd() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if ((pixel >>> 24) != 0) {
                return;
            }
        }
        cleared = true;
    }

    public boolean isCleared() {
        return cleared;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Must follow prepare. Afterwards getBitmap and getCanvas return null, and onStrokeEnd would
     * fail on the null bitmap.
     */
    public void release() {
        bitmap.recycle();
        bitmap = null;
        canvas = null;
    }
}
