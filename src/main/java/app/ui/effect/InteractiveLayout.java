/*
 * Passes touches to child layers unless the layout is switched off or the touch lands inside the
 * bounds of the view named "jump". Those bounds are captured at each ACTION_DOWN and reused for
 * the rest of the gesture. parseXml reads the attributes, an optional one-time global-layout
 * report and a background given as a colour or a bitmap, then the children. Visibility changes go
 * to an optional listener, which is dropped along with all children when the layout leaves its
 * window.
 */
package app.ui.effect;

import app.ui.image.BitmapHolder;
import app.ui.render.RenderContext;
import app.engine.ui.effect.CurrentProcessNameProvider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class InteractiveLayout extends BaseLayer {

    /**
     * Starts true and is read by dispatchTouchEvent and isClickable; setClickableFlag changes it.
     */
    public boolean clickable = true;
    public OnVisibilityChangedListener visibilityListener;
    public BitmapHolder background;
    /**
     * Kept in a field so the listener can unregister itself after its first report.
     */
    public ViewTreeObserver.OnGlobalLayoutListener l;
    /**
     * Hit rect of the "jump" view, recomputed at each ACTION_DOWN; null when no such view resolves
     * to bounds.
     */
    public Rect r = null;

    public InteractiveLayout(RenderContext renderContext) {

        super(renderContext);
    }

    /**
     * Only the value "1" registers a listener; null, empty or any other value leaves layout passes
     * unreported.
     */
    public final void setViewListener(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                if ("1".equals(s)) {
                    // reports the first layout pass to the event listener, then unregisters itself
                    l = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                // Without an event handler the listener stays registered and tries
                                // again on the next layout pass.
                                if (c != null && c.eventHandler != null) {
                                    HashMap<String, String> data = new HashMap<String, String>();
                                    if (!TextUtils.isEmpty(InteractiveLayout.this.name))
                                        data.put("name", InteractiveLayout.this.name);
                                    data.put("type", "onGlobalLayout");
                                    c.eventHandler.onEvent(InteractiveLayout.this, data);
                                    getViewTreeObserver().removeOnGlobalLayoutListener(l);
                                    l = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    getViewTreeObserver().addOnGlobalLayoutListener(l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layers and views of the provider type get their bounds from c; any other view, including
     * null, gives null, so isTouchInside then reports false.
     */
    public final Rect getHitRect(View view) {
        if (view instanceof BaseLayer) {
            return c.getLayerBounds((BaseLayer) view);
        } else if (view instanceof CurrentProcessNameProvider) {
            return c.getViewBounds((CurrentProcessNameProvider) view);
        } else {
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false without calling super means neither this layout nor its children handle
        // the event.
        if (!clickable) {
            return false;
        }
        // touches over the "jump" view are not passed on to the children
        if (isTouchInside(event)) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn at the origin before super.draw, so children appear on top of the bitmap.
        if ((background != null) && (background.getBitmap() != null)) {
            canvas.drawBitmap(background.getBitmap(), 0, 0, null);
        }
        super.draw(canvas);
    }

    @Override
    public void setClickableFlag(String s) {
        // Any other value leaves the flag unchanged; "toggle" flips it, so two toggles restore it.
        if (s.equals("true"))
            clickable = true;
        else if (s.equals("false"))
            clickable = false;
        else if (s.equals("toggle"))
            clickable = !clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visibilityListener = null;
        // Failures while clearing children are swallowed, so detaching always finishes.
        try {
            if (getChildCount() > 0)
                removeAllViews();
        } catch (Throwable e) {

        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Passes this layout's own visibility rather than the value received, since the change may
        // come from an ancestor.
        int viewVisibility = getVisibility();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged2(changedView, viewVisibility);
        }
    }

    public final boolean isTouchInside(MotionEvent event) {
        // Later events of the gesture reuse the rect taken at the down event, so a jump view that
        // moves mid-gesture does not change the result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            r = getHitRect(c.findViewByName("jump"));
        }
        if (r != null && r.contains((int) event.getX(), (int) event.getY())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean parseXml(XmlPullParser parser, String tagName) {
        try {
            parseAttributes(parser);
            String viewlistener = parser.getAttributeValue(null, "viewlistener");
            setViewListener(viewlistener);
            String bg = parser.getAttributeValue(null, "bg");
            if (bg != null) {
                // A value such as "#FF0000" is parsed as a colour, and anything else is loaded as
                // a bitmap; an empty value throws at charAt, so the method returns false.
                if (bg.charAt(0) == '#') {
                    int color = Color.parseColor(bg);
                    setBackgroundColor(color);
                } else {
                    background = c.obtainBitmap(bg, this, 3);
                }
            }
            if (!parseChildren(parser, tagName)) {
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a bad colour string, makes the whole element count as not
            // parsed.
            return false;
        }
        return true;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged2(View changedView, int visibility);
    }

}
