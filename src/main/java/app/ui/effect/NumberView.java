/*
 * Shows the integer part of a numeric value as a row of digit bitmaps loaded from files derived
 * from the src attribute. parseXml builds the value from the "number" attribute and registers this
 * view as its listener. Setting the "number" attribute recomputes the content size through
 * measureDigits. draw paints the digits left to right, using the alpha paint that onSetAlpha
 * creates when the platform allows it.
 */
package app.ui.effect;

import app.ui.image.BitmapHolder;
import app.ui.value.NumberValue;
import app.ui.render.RenderContext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import org.xmlpull.v1.XmlPullParser;

public class NumberView extends app.ui.effect.BaseLayer {
    /**
     * Index i holds the bitmap for digit i; slots after a failed load stay null.
     */
    public BitmapHolder digitImages[];
    public NumberValue numberValue;
    /**
     * Null until onSetAlpha first runs on a newer platform; drawBitmap accepts a null paint.
     */
    public Paint paint = null;

    public String baseName, extension;

    public NumberView(RenderContext renderContext) {
        super(renderContext);


        digitImages = new BitmapHolder[10];

    }

    public boolean parseXml(XmlPullParser xmlPullParser, String s) {
        parseAttributes(xmlPullParser);
        try {
            String src = xmlPullParser.getAttributeValue(null, "src");
            // For src "digits.png" the base is "digits" and the extension ".png", so digits_0.png
            // to digits_9.png are requested; a src without a dot throws here, and the children are
            // still parsed.
            int index = src.lastIndexOf('.');
            baseName = src.substring(0, index);
            extension = src.substring(index);
            numberValue = new NumberValue(c, "number", xmlPullParser.getAttributeValue(null, "number"), 0f, null, false);

            // digit images are named <base>_0 .. <base>_9; stop at the first one that fails to load
            for (int i = 0; i < 10; i++) {
                try {
                    digitImages[i] = c.obtainBitmap(baseName + "_" + i + extension, this, 3);
                } catch (Exception e) {
                    break;
                }
            }
            numberValue.addListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseChildren(xmlPullParser, s);
    }

    @Override
    public void setFloatAttribute(String name, float value) {
        // The value passed is not used, since measureDigits reads numberValue itself; any other
        // attribute goes to the base class.
        if (name.equals("number")) {
            measureDigits();
        } else {
            super.setFloatAttribute(name, value);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            int length;
            int sumWidth = 0;

            // The value is truncated to int, so 307.8 draws 3, 0 and 7, each placed at the sum of
            // the widths before it.
            String numberInValue = (int) numberValue.getValue() + "";
            length = numberInValue.length();

            for (int i = 0; i < length; i++) {
                char ch = numberInValue.charAt(i);
                Bitmap digitBitmap = digitImages[ch - '0'].getBitmap();

                // A digit with no bitmap is skipped and takes no width.
                if (digitBitmap == null) continue;
                canvas.drawBitmap(digitBitmap, sumWidth, 0, paint);
                sumWidth += digitBitmap.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        // Returning false leaves alpha to the framework; returning true means this view applies
        // alpha itself through paint, clamped to 0..255.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        paint.setAlpha(alpha);
        return true;
    }

    public final void measureDigits() {
        try {
            int w = 0, h = 0, length;
            String numberInValue = (int) numberValue.getValue() + "";
            length = numberInValue.length();

            for (int i = 0; i < length; i++) {
                char ch = numberInValue.charAt(i);

                BitmapHolder digitBitmap = digitImages[ch - '0'];

                // Width is the sum of the digits and height is the tallest one, so widths 20, 18,
                // 20 and heights 30, 32, 30 give 58 by 32.
                w += digitBitmap.getWidth();

                if (h < digitBitmap.getHeight()) h = digitBitmap.getHeight();

            }
            setContentSize(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
