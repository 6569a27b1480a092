/*
 * Hosts a single ContentView child and forwards sizing, layout, label, scale, state and entry
 * calls to it; the setDescription and setName overrides do nothing. Until the child reports
 * loaded, dispatchDraw paints a placeholder image decoded from imagePath over the child, stretched
 * to the view's measured size. The child is built with a RecycleCallback, so a recycle of its
 * content drops that placeholder and schedules a redraw. release clears contentView, and the other
 * methods use it without a null check, so release has to be the last call.
 */
package app.engine.ui.effect;

import app.ui.render.RenderContext;
import app.engine.ui.scene.listener.AppSession;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

public class CurrentProcessNameProvider extends ViewGroup implements AppSession {

    public ContentView contentView;
    /**
     * Holds the full path, because setImagePath prepends the context's base path; dispatchDraw
     * reads it only while the child is not yet loaded.
     */
    public String imagePath;
    public RenderContext context;
    /**
     * Decoded lazily by dispatchDraw and cleared by RecycleCallback, which lets the next draw
     * decode it again.
     */
    public Bitmap cachedBitmap;

    public CurrentProcessNameProvider(RenderContext c) {
        super(c.appContext);
        context = c;
        addView(contentView = new ContentView(c, new RecycleCallback()));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        // The parent takes exactly the child's measured size, so the placeholder rectangle in
        // dispatchDraw matches the child.
        setMeasuredDimension(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }

    public void setImagePath(String imagePath) {
        // Plain concatenation with no separator added, so a base path "a/" and "b.png" give
        // "a/b.png".
        this.imagePath = context.basePath + imagePath;
    }

    public void setScale(float scaleX) {
        contentView.setScale(scaleX);
    }

    public void updateState(boolean stateChanged, boolean animEnabled) {
        contentView.updateState(stateChanged, animEnabled);
    }

    public boolean inflate(XmlPullParser parser, String tagName) {
        return contentView.parseLayout(parser);
    }

    @Override
    public void setLabel(String label) {
        contentView.setLabel(label);
    }

    @Override
    public void setDescription(String description) {
    }

    @Override
    public void setName(String name) {
    }

    public float getScale(){
        return contentView.getScale();
    }

    public float getScrollOffset(){
        return contentView.getScrollOffset();
    }

    public void setLocked(boolean locked){
        contentView.setLocked(locked);
    }

    public void reset(){
        contentView.reset();
    }

    public void unbind(){
        contentView.unbind();
    }

    public void release(){
        if(contentView!=null) {
            contentView.release();
            contentView=null;
        }
    }

    public void addEntry(String label, int numericId, String tagName, String imagePath, String description) {
        contentView.addEntry(label, numericId, tagName, imagePath, description);
    }

    @Override
    public String getName() {
        return contentView.getName();
    }

    public float getContentWidth(){
        return contentView.getContentWidth();
    }

    public float getContentHeight() {
        return contentView.getContentHeight();
    }

    public class RecycleCallback implements ContentView.Callback {

        @Override
        public void onRecycle() {
            // The isRecycled check avoids recycling a bitmap twice, and clearing the field makes
            // dispatchDraw decode afresh if it is needed again.
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            // getHandler returns null while the view is not attached, and in that case no redraw
            // is scheduled.
            Handler handler = getHandler();
            if (handler != null) {
                // Posting with a zero delay runs invalidate later on the view's handler thread
                // instead of inside the recycle callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, 0);
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // super.dispatchDraw has already drawn the child, so the placeholder is painted over it
        // and stops appearing once the child is loaded.
        if (contentView.loaded)
            return;
        if (imagePath != null) {
            if (cachedBitmap == null) {
                // If decodeFile returns null, the field stays null and decoding is retried on
                // every draw.
                cachedBitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (cachedBitmap != null) {
                canvas.drawBitmap(cachedBitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
            }
        }
    }
}
