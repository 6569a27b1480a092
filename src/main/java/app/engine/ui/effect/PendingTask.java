/*
 * Displays one image as a scene layer that can also become a touch-drawn or composited surface.
 * parseAttributes resolves the source and loads it through the render context into content, or
 * defers loading to a srcid number value or a srcExp expression, and can attach a Mask or a
 * Paint-driven Decoder. draw uses, in order, a bitmap decoded in the background by loadBitmap, the
 * Decoder's stroke canvas, and then drawLayer, which draws the mask, an xfermode composite over
 * the layer group, or the plain bitmap. renderedBitmap and decodeOptions are shared with the
 * decode thread under this object's lock, and onDetach stops that thread.
 */
package app.engine.ui.effect;

import app.engine.ui.binding.ExpressionValue;
import app.ui.value.NumberValue;
import app.engine.ui.binding.expression.DecoderBackend;
import app.ui.image.BitmapHolder;
import app.ui.render.RenderContext;
import app.engine.ui.scene.listener.RecycleListener;
import app.ui.graphics.xfermode.XfermodeParser;
import app.ui.effect.BaseLayer;
import app.ui.effect.BitmapLayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class PendingTask extends BaseLayer implements DecoderBackend, RecycleListener {
    public String srcPath;

    /**
     * Stroke drawn by touch in layer coordinates; it is created by attachTo, so the touch handlers
     * use it only after a Decoder is attached.
     */
    public Path linePath;

    public HandlerThread decodeThread;
    public Handler decodeHandler;

    public Decoder layer;
    public BitmapLayer mask;
    public String xferMode;
    public Paint paint=null;
    /**
     * Preview bitmap from setPreview; getBitmap returns it before anything from content.
     */
    public Bitmap bitmap;
    /**
     * Last bitmap drawLayer drew unmasked, reused while getBitmap returns null, as long as it has
     * not been recycled.
     */
    public Bitmap lastBitmap = null;

    public PendingTask(RenderContext c) {
        super(c);
    }

    @Override
    public void onTouchStart(float x, float y) {
        if (layer != null && getVisibility() == View.VISIBLE) {
            lastX = x;
            lastY = y;
            // Touch points are shifted by the offsets captured in attachTo, so a touch at (110,
            // 60) with offsets (100, 50) starts the path at (10, 10).
            linePath.moveTo(x - offsetX, y - offsetY);
        }
    }

    @Override
    public boolean onSetAlpha(int alpha) {
        // Returning false on KitKat and older leaves the alpha to the View; on newer versions the
        // alpha goes into this layer's paint.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            return false;
        if(paint==null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // Out-of-range values are clamped, so 300 becomes 255 and -5 becomes 0.
        if(alpha<0)
            alpha = 0;
        if(alpha>255)
            alpha = 255;
        paint.setAlpha(alpha);
        return true;
    }

    @Override
    public void onTouchMove(float x, float y) {
        if (layer != null && getVisibility() == View.VISIBLE) {

            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            // A segment is added only when the step from the last added point exceeds 3 pixels on
            // either axis; lastX/lastY update only when a segment is added.
            if (dx > 3 || dy > 3) {
                linePath.lineTo(x - offsetX, y - offsetY);
                lastX = x;
                lastY = y;
            }
            // Redraws on every move, even when no segment was added.
            invalidate();
        }
    }

    @Override
    public void onTouchEnd(float x, float y) {
    }

    @Override
    public void onTouchCancel() {
    }

    @Override
    public void onPress(float x, float y) {
        if (layer != null && getVisibility() == View.VISIBLE) {
            // A press ends the current stroke in the Decoder; the path itself is kept.
            layer.onStrokeEnd();
        }
    }

    @Override
    public boolean acceptsTouch(float x, float y){
        return true;
    }

    public void attachTo(Decoder tree) {
        layer = tree;
        linePath = new Path();
        // The offsets are read once here, so later changes to x or y do not move where new touch
        // points land.
        offsetX = xValue.getValue();
        offsetY = yValue.getValue();
        // Each call adds this layer to the context's touch listeners again.
        c.touchListeners.add(this);
    }

    @Override
    public void onDetach() {
        synchronized (this) {
            if (decodeThread != null) {
                // quitSafely, from API 18, lets decode messages already queued run first, while
                // quit drops them; both run under the lock that loadBitmap holds while it sends
                // messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    decodeThread.quitSafely();
                else
                    decodeThread.quit();
                decodeThread = null;
                decodeHandler = null;
            }
        }
    }

    public boolean decoding;

    /**
     * Reads this layer's attributes and its optional Mask or Paint element.
     */
    public boolean parseAttributes(XmlPullParser parser, String tagName) {
        parseAttributes(parser);

        try {
            srcPath = parser.getAttributeValue(null, "src");
            registerLayoutListener(parser.getAttributeValue(null, "viewlistener"));

            xferMode = parser.getAttributeValue(null, "xfermode");
            // A paint is created whenever an xfermode is given, and isMasked requires a non-empty
            // xfermode, so drawMasked always has a paint for setXfermode.
            if (!TextUtils.isEmpty(xferMode)) {
                paint=new Paint();
                paint.setAntiAlias(true);
            }

            if(srcPath!=null){
                // "@name" refers to a value defined elsewhere in the scene
                if(srcPath.charAt(0) == '@') {
                    srcPath = c.references.resolve(srcPath.substring(1));
                }

                String srcidName = parser.getAttributeValue(null, "srcid");
                if (srcidName != null) {
                    // With srcid the image is not loaded here; it loads when setFloatAttribute
                    // receives "srcid" and builds the indexed file name.
                    new NumberValue(c,
                            "srcid", srcidName, 0, this, false);
                } else if (!loadSource(parser)) {
                    return false;
                }
            } else{
                String srcExp = parser.getAttributeValue(null, "srcExp");
                if(srcExp!=null) {
                    // Without src, the srcExp text is handed to an ExpressionValue bound to this
                    // layer, and nothing is loaded during parsing.
                    new ExpressionValue(c, srcExp, this);
                }
            }

            String forceLoad = parser.getAttributeValue(null, "forceLoad");
            if (!TextUtils.isEmpty(forceLoad)) {
                try {
                    // A value that does not parse leaves the default mode of 3.
                    forceLoadMode = Integer.parseInt(forceLoad);
                } catch (Throwable e) {
                }
            }

            if (!parseChildren(parser, tagName))
                return false;

            // After the children are parsed, the parser's current tag decides whether a Mask layer
            // or a stroke Decoder is built.
            if (parser.getName().equals("Mask")) {
                mask = new BitmapLayer(c, this);
                if (!mask.parseXml(parser, "Mask"))
                    return false;
            } else if (parser.getName().equals("Paint")) {
                if (!parsePaint(parser))
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final boolean parsePaint(XmlPullParser parser) {
        // The Decoder is parsed, targeted at this layer and prepared before attachTo starts
        // routing touches to it.
        Decoder layer = new Decoder(c);
        if (!layer.parse(parser))
            return false;
        layer.setTarget(this);
        layer.prepare();
        attachTo(layer);
        return true;
    }

    public final boolean loadSource(XmlPullParser parser) {
        // The parsed path becomes the resolved source, and the actual load and auto-sizing happen
        // in reloadContent.
        resolvedSrc = srcPath;
        if (!reloadContent())
            return false;
        return true;
    }

    /**
     * Decodes the given file on a background thread into a reused bitmap.
     */
    public void loadBitmap(String path) {
        try {
            synchronized (this) {
                if (decoding)
                    return;
                BitmapFactory.Options options;
                // With no size set, only the image bounds are read, and the layer is sized to them
                // times c.scale, rounded: 200x100 at a scale of 1.5 gives 300x150.
                if (widthValue.getValue() == 0.0F || heightValue.getValue() == 0.0F) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(c.basePath + path, options);
                    float scale=c.scale;
                    setSize((int) (options.outWidth * scale + 0.5f), (int) (options.outHeight * scale + 0.5f));
                    requestLayout();

                    if (reusableBitmap == null) {
                        reusableBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                        options = new BitmapFactory.Options();
                        decodeOptions = options;
                        // The decode options write into reusableBitmap without density scaling, so
                        // each decode reuses the same native-size pixels.
                        options.inDensity = 0;
                        options.inScaled = false;
                        options.inMutable = true;
                        options.inSampleSize = 1;
                        options.inBitmap = reusableBitmap;
                    }
                } else {
                    if (reusableBitmap == null) {
                        options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(c.basePath + path, options);
                        // In this branch the reusable bitmap and decode options are set up only
                        // when the bounds read back positive.
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            reusableBitmap = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
                            options = new BitmapFactory.Options();
                            decodeOptions=options;
                            options.inMutable = true;
                            options.inSampleSize = 1;
                            options.inBitmap = reusableBitmap;
                        }
                    }
                }
                // The decode thread and its handler are created once and reused for later calls
                // until onDetach clears them.
                if (decodeThread == null) {
                    decodeThread = new HandlerThread("");
                    decodeThread.start();
                    decodeHandler = new Handler(decodeThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                synchronized (PendingTask.this) {
                                    // Decoding runs on the background thread under the same lock
                                    // that draw takes to read renderedBitmap, and postInvalidate
                                    // then requests a redraw from that thread.
                                    renderedBitmap = BitmapFactory.decodeFile(c.basePath + msg.obj,
                                            decodeOptions);
                                }
                                postInvalidate();
                            } catch (Throwable e) {
                            }
                        }
                    };
                }
                Message msg=Message.obtain();
                msg.what = 0;
                msg.obj = path;
                decodeHandler.sendMessage(msg);
            }

        } catch (Throwable e) {
        }
    }

    public BitmapFactory.Options decodeOptions;
    public Bitmap reusableBitmap;
    public Bitmap renderedBitmap;

    @Override
    public boolean consumesTouch() {
        return false;
    }

    public final void drawLayer(Canvas canvas) {

    if(mask!=null){
        mask.render();
        // A mask, when present, replaces all other drawing of this layer.
        canvas.drawBitmap(mask.getBitmap(), null, bounds, null);
    }
    else {
        Bitmap bitmap = getBitmap();

        if (isMasked()) {
            drawMasked(canvas, bitmap);
        } else {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, bounds, paint);
                lastBitmap = bitmap;
            } else if (lastBitmap != null && !lastBitmap.isRecycled())
                canvas.drawBitmap(lastBitmap, null, bounds, paint);

        }
    }
    }

    public Bitmap getBitmap() {
        if (bitmap != null)
            return bitmap;
        // content must be non-null when no preview is set; draw returns early when both are null.
        return content.getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        try{

        synchronized (this) {
            // A background-decoded bitmap takes precedence over every other source.
            if (renderedBitmap != null) {
                canvas.drawBitmap(renderedBitmap, null, bounds, paint);
                return;
            }
        }
        if (content == null) {
            if(bitmap==null)
                return;
        } else if (layer != null) {
            // Each frame replays the whole stroke path onto the Decoder's canvas and then draws
            // that bitmap at the origin.
            if (!layer.isCleared()) {
                layer.getCanvas().drawPath(linePath, layer.getPaint());
                canvas.drawBitmap(layer.getBitmap(), 0,
                        0, null);
            } else {
                // Once the Decoder reports itself cleared, it is released and the layer is hidden,
                // which stops further drawing and touch handling.
                layer.release();
                layer = null;
                setVisibility(View.GONE);
            }
            return;
        }
        drawLayer(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drawMasked(Canvas canvas, Bitmap content) {
        if (content != null) {
            // The offscreen layer takes this layer's paint, so its alpha applies to the finished
            // composite.
            int s = canvas.saveLayer(0, 0, RenderContext.screenWidth, RenderContext.screenHeight, paint, Canvas.ALL_SAVE_FLAG);
            // Step 1  Draw the "dst" bitmap
            if (layerGroup != null && layerGroup.getLayers().size() > 0) {
                // The group's bitmaps are drawn first as the destination, each at its own offset
                // bounds.
                for (final PendingTask p : layerGroup.getLayers()) {

                    Bitmap paintBitmap = p.getBitmap();
                    Rect r = p.getOffsetBounds();
                    if (paintBitmap != null) {
                        canvas.drawBitmap(paintBitmap, null, r, null);
                    }
                }
            }

            if (!TextUtils.isEmpty(xferMode))
                paint.setXfermode(XfermodeParser.parse(xferMode));
            if (content != null)
                canvas.drawBitmap(content, null, getOffsetBounds(), paint);
            // The xfermode is cleared again because the same paint is used for unmasked drawing.
            paint.setXfermode(null);

            canvas.restoreToCount(s);

        }
    }

    public final Rect getOffsetBounds() {
        // Works on a copy so bounds is unchanged; bounds (0, 0, 100, 50) with x = 10 and y = 20
        // gives (10, 20, 110, 70), and fractional offsets are truncated by the int compound
        // assignment.
        Rect rect = new Rect(bounds);
        float ox = xValue.getValue();
        float oy = yValue.getValue();
        rect.left += ox;
        rect.top += oy;
        rect.right += ox;
        rect.bottom += oy;
        return rect;
    }

    public String resolvedSrc;
    public BitmapHolder content;
    public float lastX, lastY;
    public float offsetX, offsetY;
    public int forceLoadMode=3;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void setPreview(String name, Bitmap bitmap) {
        srcPath = name;
        // The preview bitmap takes precedence over content, and the new name becomes the base for
        // later srcid file names.
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void setSource(String source) {
        resolvedSrc = source;
        reloadContent();
    }


    public String getXferMode() {
        return xferMode;
    }

    @Override
    public boolean isMasked() {
        return layerGroup != null && !TextUtils.isEmpty(xferMode);
    }

    public boolean reloadContent() {
        try{
        // The holder comes from the context with the force-load mode; any failure returns false,
        // and only non-Exception throwables are printed.
        content = c.obtainBitmap(resolvedSrc,
                this, forceLoadMode);
        if (widthValue.getValue() == 0.0F || heightValue.getValue() == 0.0F)
            setSize(content.getWidth(),
                content.getHeight());
        invalidate();
        return true;
        } catch (Exception e) {
            return false;
        }catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        // A masked layer keeps its view translation at 0, because drawMasked positions its bitmaps
        // with getOffsetBounds instead.
        super.setTranslationX(isMasked() ? 0 : translationX);
        // A mask in mode 1 is redrawn on every translation change.
        if(mask!=null && mask.getMode()==1)
            invalidate();
    }
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(isMasked() ? 0 : translationY);
        if(mask!=null && mask.getMode()==1)
            invalidate();
    }

    @Override
    public void setFloatAttribute(String field, float value) {
        if (field == null)
            return;
        if (field.equals("srcid")) {
            // Inserts "_<index>" before the file extension
            String resolvedSrc = this.srcPath;
            // srcPath must contain a '.', because otherwise substring(0, -1) throws; for
            // "frame.png" and a value of 3 the result is "frame_3.png", and 2.7 truncates to 2.
            int pos = resolvedSrc.lastIndexOf('.');
            resolvedSrc = resolvedSrc.substring(0, pos) + "_"
                    + (int) value + resolvedSrc.substring(pos, resolvedSrc.length());
            this.resolvedSrc = resolvedSrc;
            reloadContent();
        } else {
            super.setFloatAttribute(field, value);
        }
    }

    public final void registerLayoutListener(String viewlistener) {
        try {
            if (!TextUtils.isEmpty(viewlistener)) {
                // Only the value "1" registers a listener.
                if ("1".equals(viewlistener)) {
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                RenderContext context = c;
                            if (context != null && context.eventHandler != null) {
                            context.eventHandler.onEvent(PendingTask.this, new HashMap<String, String>() {
                                {
                                    if (!TextUtils.isEmpty(PendingTask.this.name))
                                        put("name", PendingTask.this.name);
                                    put("type", "onGlobalLayout");
                                }
                            });

                            // The listener removes itself after the first event it sends, so it
                            // reports a single layout; without an event handler it stays
                            // registered.
                            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                            layoutListener = null;
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
