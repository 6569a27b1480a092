/*
 * A custom View that lays its entries' bitmaps side by side from left to right, each scaled by one
 * shared factor. addEntry asks the render context for each bitmap. Measuring sums the scaled
 * widths and takes the tallest scaled height. Drawing shifts the row left by scrollOffset, and
 * touch moves change that offset within the part of the row that does not fit. unbind and release
 * empty the row, and release also tells the owner through its Callback.
 */
package app.engine.ui.effect;

import app.ui.image.BitmapHolder;
import app.ui.render.RenderContext;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * The content of a CurrentProcessNameProvider: a row of entries, each drawn as its image from the
 * scene's folder, at the given scale, scrolled sideways by dragging unless locked. It is loaded once an
 * entry shows an image; releasing it drops the entries and calls Callback.onRecycle.
 */
public class ContentView extends View {
    public final RenderContext context;
    public final Callback callback;
    public final List<Entry> entries = new ArrayList<>();
    /**
     * Set by any successful image load and cleared only by unbind.
     */
    public boolean loaded;
    public boolean locked;
    public float scale = 1f;
    /**
     * Pixels scrolled from the left. onTouchEvent keeps it between 0 and content width minus view
     * width, and reset sets it back to 0.
     */
    public float scrollOffset;
    /**
     * The x of the previous touch event, from which each move measures its drag.
     */
    public float lastTouchX;
    public String name;

    public ContentView(RenderContext context, Callback callback) {
        super(context.appContext);
        this.context = context;
        this.callback = callback;
    }

    /** Reads the content's name from its element. */
    public boolean parseLayout(XmlPullParser parser) {
        name = parser.getAttributeValue(null, "name");
        return true;
    }

    /** An entry whose image cannot be loaded is kept without one. */
    public void addEntry(String label, int numericId, String tagName, String imagePath, String description) {
        Entry entry = new Entry(label, numericId, tagName, description);
        try {
            // Any exception leaves the entry without an image. Such entries add no width or height
            // and are never drawn.
            entry.image = context.obtainBitmap(imagePath, this, 3);
            loaded = true;
        } catch (Exception e) {
            entry.image = null;
        }
        entries.add(entry);
        // Layout is requested because the content size may grow, and invalidate draws the new
        // entry.
        requestLayout();
        invalidate();
    }

    public String getName() {
        return name;
    }

    public void setLabel(String label) {
        setContentDescription(label);
    }

    public void setScale(float scale) {
        this.scale = scale;
        // Scale changes both the measured size and the drawing, so both a layout pass and a redraw
        // are needed.
        requestLayout();
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A changed state is drawn again, on the next animation frame when animation is on. */
    public void updateState(boolean stateChanged, boolean animEnabled) {
        if (!stateChanged) {
            return;
        }
        if (animEnabled) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    public void reset() {
        scrollOffset = 0f;
        invalidate();
    }

    public void unbind() {
        // The entries go but scrollOffset is kept; only reset clears it.
        entries.clear();
        loaded = false;
        requestLayout();
        invalidate();
    }

    public void release() {
        unbind();
        // unbind runs first, so the callback sees an empty row.
        callback.onRecycle();
    }

    public float getContentWidth() {
        float width = 0f;
        for (Entry entry : entries) {
            if (entry.image != null) {
                // Images 100 and 60 wide at scale 1.5 give 240; entries without an image add
                // nothing.
                width += entry.image.getWidth() * scale;
            }
        }
        return width;
    }

    public float getContentHeight() {
        float height = 0f;
        for (Entry entry : entries) {
            if (entry.image != null) {
                height = Math.max(height, entry.image.getHeight() * scale);
            }
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's spec cap or fix the content size, and the float sizes are
        // truncated to whole pixels.
        setMeasuredDimension(resolveSize((int) getContentWidth(), widthMeasureSpec),
                resolveSize((int) getContentHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing starts at -scrollOffset. An entry whose holder has no bitmap is skipped without
        // moving left forward.
        float left = -scrollOffset;
        for (Entry entry : entries) {
            if (entry.image == null || entry.image.getBitmap() == null) {
                continue;
            }
            float width = entry.image.getWidth() * scale;
            // Each bitmap is stretched into its scaled width and height, with its top at y 0.
            canvas.drawBitmap(entry.image.getBitmap(), null,
                    new RectF(left, 0f, left + width, entry.image.getHeight() * scale), null);
            left += width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A locked view does not consume touches, so they pass on to its parent.
        if (locked) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left raises the offset, clamped between 0 and content width minus view
            // width. With content 300 wide in a view 200 wide, offset 90 and a move from x 50 to x
            // 30 give 110, clamped to 100.
            float widest = Math.max(0f, getContentWidth() - getWidth());
            scrollOffset = Math.max(0f, Math.min(widest, scrollOffset + lastTouchX - event.getX()));
            invalidate();
        }
        // Updated on every event, so the down event gives the starting point of the first move.
        // Returning true keeps the rest of the gesture coming to this view.
        lastTouchX = event.getX();
        return true;
    }

    public interface Callback {
        void onRecycle();
    }

    public static class Entry {
        public final String label;
        public final int numericId;
        public final String tagName;
        public final String description;
        /**
         * Null when loading failed.
         */
        public BitmapHolder image;

        public Entry(String label, int numericId, String tagName, String description) {
            this.label = label;
            this.numericId = numericId;
            this.tagName = tagName;
            this.description = description;
        }
    }
}
