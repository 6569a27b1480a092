package com.vivo.advv.vaf.virtualview.core;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's template engine (com.vivo.advv, a virtual-view engine that no registry serves under
 * these names): only the members the project calls, doing the plain work. A virtual view: a node of a template that holds its attributes (an attribute's id is the
 * hash code of its name) and stands for a native view. It knows its name, action, visibility (0
 * invisible, 1 visible, 2 gone), gravity, corner radii and child nodes.
 */
public abstract class ViewBase {

    public static final int ATTR_NAME = "name".hashCode();
    public static final int ATTR_ACTION = "action".hashCode();
    public static final int ATTR_ACTION_PARAM = "actionParam".hashCode();
    public static final int ATTR_VISIBILITY = "visibility".hashCode();
    public static final int ATTR_GRAVITY = "gravity".hashCode();
    public static final int ATTR_BORDER_RADIUS = "borderRadius".hashCode();
    public static final int ATTR_AUTO_DL = "autoDL".hashCode();
    public static final int ATTR_CLICKABLE = "clickable".hashCode();

    public static final int INVISIBLE = 0;
    public static final int VISIBLE = 1;
    public static final int GONE = 2;

    /** Makes the nodes of one kind. */
    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }

    protected VafContext mContext;
    protected ViewCache mViewCache;
    protected float mScaleFactor = 1f;
    protected int mGravity;
    protected int mBorderTopLeftRadius;
    protected int mBorderTopRightRadius;
    protected int mBorderBottomLeftRadius;
    protected int mBorderBottomRightRadius;
    protected String mName = "";
    protected String mAction = "";
    protected String mActionParam = "";
    protected int mVisibility = VISIBLE;
    protected boolean mAutoDL;
    protected boolean mClickable;
    protected Paint mShaderPaint;
    protected final List<ViewBase> mChildren = new ArrayList<>();

    public ViewBase(VafContext context, ViewCache viewCache) {
        mContext = context;
        mViewCache = viewCache;
    }

    /** The native view this node stands for, if it has one. */
    public View getNativeView() {
        return null;
    }

    public void addChild(ViewBase child) {
        mChildren.add(child);
    }

    /** This node or the first node below it with the given name; null when none has it. */
    public ViewBase findViewBaseByName(String name) {
        if (name != null && name.equals(mName)) {
            return this;
        }
        for (ViewBase child : mChildren) {
            ViewBase found = child.findViewBaseByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All attributes are set: sizes take the scale factor. */
    public void onParseValueFinished(float scaleFactor) {
        mScaleFactor = scaleFactor;
        decideFinalVisibility();
    }

    public void reset() {
        mVisibility = VISIBLE;
        decideFinalVisibility();
    }

    /** @return whether the attribute is one every node has */
    public boolean setAttribute(int key, int value) {
        if (key == ATTR_VISIBILITY) {
            setVisibility(value);
        } else if (key == ATTR_GRAVITY) {
            mGravity = value;
        } else if (key == ATTR_BORDER_RADIUS) {
            mBorderTopLeftRadius = mBorderTopRightRadius = mBorderBottomLeftRadius = mBorderBottomRightRadius = value;
        } else if (key == ATTR_AUTO_DL) {
            mAutoDL = value != 0;
        } else if (key == ATTR_CLICKABLE) {
            mClickable = value != 0;
        } else {
            return false;
        }
        return true;
    }

    public boolean setAttribute(int key, float value) {
        return setAttribute(key, (int) value);
    }

    public boolean setAttribute(int key, String value) {
        if (key == ATTR_NAME) {
            mName = value;
        } else if (key == ATTR_ACTION) {
            mAction = value;
        } else if (key == ATTR_ACTION_PARAM) {
            mActionParam = value;
        } else {
            return false;
        }
        return true;
    }

    /** Sets a size attribute given in rp. */
    public boolean setRPAttribute(int key, int value) {
        return setAttribute(key, rp2px(value));
    }

    public boolean setRPAttribute(int key, float value) {
        return setAttribute(key, rp2px(value));
    }

    /** Sets a size attribute given in pixels. */
    public boolean setPXAttribute(int key, int value) {
        return setAttribute(key, value);
    }

    public int rp2px(int rp) {
        return mContext.getViewManager().rp2px(rp);
    }

    public int rp2px(float rp) {
        return mContext.getViewManager().rp2px(rp);
    }

    public boolean isRtl() {
        return mContext != null && mContext.forViewConstruction().getResources().getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public String getName() {
        return mName;
    }

    public String getAction() {
        return mAction;
    }

    public String getActionParam() {
        return mActionParam;
    }

    public boolean isAutoDL() {
        return mAutoDL;
    }

    public boolean isClickable() {
        return mClickable;
    }

    /** Whether a click on the node is a click of the ad. */
    public boolean isClick2() {
        return mClickable && !mAction.isEmpty();
    }

    public int getVisibility() {
        return mVisibility;
    }

    public void setVisibility(int visibility) {
        mVisibility = visibility;
        decideFinalVisibility();
    }

    /** Gives the native view this node's visibility, and answers it (a View visibility). */
    public int decideFinalVisibility() {
        int visibility = mVisibility == VISIBLE ? View.VISIBLE : mVisibility == GONE ? View.GONE : View.INVISIBLE;
        View view = getNativeView();
        if (view != null) {
            view.setVisibility(visibility);
        }
        return visibility;
    }

    public int getComMeasuredWidth() {
        View view = getNativeView();
        return view == null ? 0 : view.getMeasuredWidth();
    }

    public int getComMeasuredHeight() {
        View view = getNativeView();
        return view == null ? 0 : view.getMeasuredHeight();
    }

    public void setShaderPaint(Paint paint) {
        mShaderPaint = paint;
    }

    public void setBackgroundImg(Bitmap bitmap) {
        View view = getNativeView();
        if (view != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
