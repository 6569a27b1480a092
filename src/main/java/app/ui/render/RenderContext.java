/*
 * Holds what one scene's layers share. Each BaseLayer adds itself to layers when built,
 * NumberValues read scale to turn scene pixels into screen pixels, and the scene loads bitmaps
 * through obtainBitmap from files under basePath. findViewByName searches the registered layers
 * depth first, and the bounds helpers map a layer or view into its parent's coordinates. Building
 * a context also stores the screen size in static fields, so the most recently built context sets
 * them for everyone.
 */
package app.ui.render;

import app.engine.ui.scene.listener.AppSession;
import app.ui.effect.BaseLayer;
import app.ui.image.BitmapHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the layers of one scene share: the context, the folder the scene's files are read from, the scale
 * from scene pixels to screen pixels, the scene's named values, its layers, the layers that follow
 * touches and the listener of the layers' events.
 */
public class RenderContext {
    /**
     * Static, and overwritten by every constructor, so these hold the display size seen by the
     * most recently built context.
     */
    public static int screenWidth;
    public static int screenHeight;

    public final Context appContext;
    public final String basePath;
    public final float scale;
    public final References references = new References();
    public final List<BaseLayer> layers = new ArrayList<>();
    public final List<BaseLayer> touchListeners = new ArrayList<>();
    public EventListener eventHandler;

    public RenderContext(Context appContext, String basePath, float scale) {
        this.appContext = appContext;
        this.basePath = basePath;
        this.scale = scale;
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Decodes basePath + path for the given view, at once in every load mode, scaled to screen pixels;
     * throws when the file cannot be decoded.
     */
    public BitmapHolder obtainBitmap(String path, View view, int mode) {
        // path is appended to basePath with no separator, so basePath must end with one when path
        // does not start with one.
        Bitmap bitmap = BitmapFactory.decodeFile(basePath + path);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode " + basePath + path);
        }
        if (scale != 1f) {
            // Rounds each side to the nearest pixel and keeps at least 1: a 3x1 file at scale 0.25
            // becomes 1x1, not 1x0, which createScaledBitmap would reject.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return new BitmapHolder(bitmap);
    }

    /** A blank bitmap to draw into. */
    public BitmapHolder obtainBitmap(int width, int height, Bitmap.Config config) {
        // Unlike the file loader, this uses the size as given and does not multiply it by scale.
        return new BitmapHolder(Bitmap.createBitmap(width, height, config));
    }

    /** The layer of that name, or a named view inside a layer; null if none. */
    public View findViewByName(String name) {
        // Layers are searched in the order they were built, each one depth first, so when names
        // repeat the first match wins.
        for (BaseLayer layer : layers) {
            View found = findIn(layer, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findIn(View view, String name) {
        // Only BaseLayer and AppSession views carry names; any other view is only searched
        // through.
        String viewName = view instanceof BaseLayer ? ((BaseLayer) view).name
                : view instanceof AppSession ? ((AppSession) view).getName() : null;
        // name must not be null, since name.equals would throw; a view whose own name is null
        // never matches.
        if (name.equals(viewName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The layer's bounds where its parent shows it. */
    public Rect getLayerBounds(BaseLayer layer) {
        Rect rect = new Rect(layer.bounds);
        // bounds starts at 0,0, so the result is position plus translation, truncated to int; e.g.
        // left 10, translationX 20.6 and width 50 give left 30 and right 80.
        rect.offset(layer.getLeft() + (int) layer.getTranslationX(), layer.getTop() + (int) layer.getTranslationY());
        return rect;
    }

    /** The view's bounds where its parent shows it. */
    public Rect getViewBounds(View view) {
        // Uses the laid-out width and height, which are 0 until the view's first layout.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        rect.offset(view.getLeft() + (int) view.getTranslationX(), view.getTop() + (int) view.getTranslationY());
        return rect;
    }

    /**
     * Set as eventHandler; receives the view an event came from and a map of its string data.
     */
    public interface EventListener {
        void onEvent(View view, HashMap<String, String> data);
    }

    /** The scene's named values, which "@name" refers to. */
    public static class References extends HashMap<String, String> {
        /**
         * Returns null for a name that is not defined; the name is looked up exactly as passed.
         */
        public String resolve(String name) {
            return get(name);
        }
    }
}
