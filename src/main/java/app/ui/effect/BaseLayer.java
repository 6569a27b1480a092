/*
 * A ViewGroup that shows one scene layer. When built it registers itself in its RenderContext's
 * layers list. parseAttributes then reads its XML element and binds each attribute as a
 * NumberValue, whose constructor calls setFloatAttribute back at once to move, size, rotate or
 * pivot the view. Sizes go into bounds and contentRect: onMeasure reports contentRect, and
 * onLayout puts every child at the top-left. The touch hooks do nothing here and acceptsTouch
 * answers false, so a layer takes touches only when a subclass overrides them.
 */
package app.ui.effect;

import app.engine.ui.effect.PendingTask;
import app.ui.render.RenderContext;
import app.ui.value.NumberValue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A layer of a scene: a view placed at its x and y, sized by its width and height (or by what it
 * shows), named so that the scene can find it. Its attributes are numbers bound to it, which it
 * applies in setFloatAttribute.
 */
public class BaseLayer extends ViewGroup {
    public RenderContext c;
    public String name;
    public NumberValue xValue, yValue, widthValue, heightValue, rotation, pivotX, pivotY;
    public NumberValue contentWidth, contentHeight;
    public final Rect bounds = new Rect();
    public final Rect contentRect = new Rect();
    /** The group whose layers an xfermode composites against; set by the scene that groups them. */
    public LayerGroup layerGroup;

    public BaseLayer(RenderContext c) {
        super(c.appContext);
        this.c = c;
        setWillNotDraw(false);
        // All nine fields start as one shared, unnamed zero value with no listener, so nothing is
        // applied to the view until parseAttributes replaces them.
        xValue = yValue = widthValue = heightValue = rotation = pivotX = pivotY = contentWidth = contentHeight
                = new NumberValue(c, null, null, 0f, null, false);
        // Registering here is what lets RenderContext.findViewByName reach the layer. It happens
        // before any attribute is read, so name stays null until parseAttributes runs.
        c.layers.add(this);
    }

    /** Reads the attributes that every layer has. */
    public void parseAttributes(XmlPullParser parser) {
        name = parser.getAttributeValue(null, "name");
        // Each bind applies its value at once, so order matters: width runs before height and
        // first sets bounds to (w, 0); height then reads bounds.width() and keeps w. A missing
        // attribute still binds, with value 0.
        xValue = bind(parser, "x", true);
        yValue = bind(parser, "y", true);
        widthValue = bind(parser, "width", true);
        heightValue = bind(parser, "height", true);
        // Rotation is passed to setRotation unscaled, because it is an angle, not a length in
        // scene pixels.
        rotation = bind(parser, "rotation", false);
        pivotX = bind(parser, "pivotX", true);
        pivotY = bind(parser, "pivotY", true);
    }

    /**
     * With scaled set, the parsed number is multiplied by c.scale; e.g. x="100" at scale 1.5 moves
     * the view by 150 pixels.
     */
    private NumberValue bind(XmlPullParser parser, String attribute, boolean scaled) {
        return new NumberValue(c, attribute, parser.getAttributeValue(null, attribute), 0f, this, scaled);
    }

    /**
     * Moves the parser to the element's first child or to its end tag; the scene that reads the
     * document creates the children.
     */
    public boolean parseChildren(XmlPullParser parser, String tagName) {
        try {
            int event = parser.next();
            // Skips text, comments and any other event until the next start or end tag.
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    return false;
                }
                event = parser.next();
            }
            // True on a child's start tag or on an end tag named tagName. An end tag with another
            // name, the document's end, or a parser exception gives false.
            return event == XmlPullParser.START_TAG || tagName.equals(parser.getName());
        } catch (Exception e) {
            return false;
        }
    }

    public void setFloatAttribute(String name, float value) {
        switch (name) {
            case "x":
                setTranslationX(value);
                break;
            case "y":
                setTranslationY(value);
                break;
            case "width":
                // The cast truncates, so 99.7 becomes 99. The other side comes from bounds, so
                // each size attribute keeps whatever the one before it set.
                setSize((int) value, bounds.height());
                break;
            case "height":
                setSize(bounds.width(), (int) value);
                break;
            case "rotation":
                setRotation(value);
                break;
            case "pivotX":
                setPivotX(value);
                break;
            case "pivotY":
                setPivotY(value);
                break;
            default:
                break;
        }
    }

    public void setSize(int width, int height) {
        // bounds is what RenderContext.getLayerBounds offsets; setContentSize then makes the same
        // size the measured size.
        bounds.set(0, 0, width, height);
        setContentSize(width, height);
    }

    /** The size that the layer measures to. */
    public void setContentSize(int width, int height) {
        // New unscaled values with no listener replace the old ones, so nothing is applied back to
        // the layer. requestLayout makes onMeasure see the new contentRect, and invalidate
        // redraws.
        contentWidth = new NumberValue(c, "contentWidth", null, width, null, false);
        contentHeight = new NumberValue(c, "contentHeight", null, height, null, false);
        contentRect.set(0, 0, width, height);
        requestLayout();
        invalidate();
    }

    public void setClickableFlag(String flag) {
        // Boolean.parseBoolean gives true only for "true" in any case; null or any other text
        // makes the view not clickable.
        setClickable(Boolean.parseBoolean(flag));
    }

    /**
     * False in this class; a subclass answers true to report that it is masked.
     */
    public boolean isMasked() {
        return false;
    }

    // Touches in scene coordinates, for the layers in c.touchListeners.
    public void onTouchStart(float x, float y) {
    }

    public void onTouchMove(float x, float y) {
    }

    public void onTouchEnd(float x, float y) {
    }

    public void onTouchCancel() {
    }

    public void onPress(float x, float y) {
    }

    /**
     * False in this class, for a layer that does not handle touches.
     */
    public boolean acceptsTouch(float x, float y) {
        return false;
    }

    /** Whether a touch this layer takes is kept from the layers below it. */
    public boolean consumesTouch() {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // resolveSize keeps the content size unless the parent's spec limits it: under AT_MOST 100
        // a content width of 150 measures 100, and under EXACTLY the spec's size wins.
        setMeasuredDimension(resolveSize(contentRect.width(), widthMeasureSpec),
                resolveSize(contentRect.height(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is laid out at the layer's top-left at its measured size; a child
            // layer's x and y come from its translation, not from here.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * getLayers hands out the live list, so callers add and remove pending tasks on it directly.
     */
    public static class LayerGroup {
        private final List<PendingTask> layers = new ArrayList<>();

        public List<PendingTask> getLayers() {
            return layers;
        }
    }
}
