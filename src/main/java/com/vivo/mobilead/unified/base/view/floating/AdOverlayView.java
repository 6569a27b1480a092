/*
 * Builds a full-screen ad overlay from four views (a white backdrop, an H5 ad page, a tag badge
 * and a skip button) and attaches them to, or detaches them from, a RelativeLayout the caller
 * supplies. The constructor creates every view and its layout rules up front, and the public
 * methods then reuse those same instances. showViews attaches them in a fixed order and starts the
 * H5 load the first time the page is attached. The remaining methods forward lifecycle calls,
 * callbacks and tag data to the held views.
 */
package com.vivo.mobilead.unified.base.view.floating;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.util.DensityUtil2;

public class AdOverlayView {

    private View backgroundView;
    private H5AdView h5View;
    private TextView skipButton;
    private TagView tagView;
    /**
     * Read once when the object is built and used only as the skip button's text.
     */
    private String labelText = StringDecoder2.decodeString(new byte[]{}, 70);

    public AdOverlayView(Context context) {
        initViews(context);
    }

    /**
     * Only creates and styles the views; none is added to a parent here, so nothing appears until
     * showViews runs.
     */
    private void initViews(Context context) {
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView = new View(context);
        backgroundView.setBackgroundColor(Color.WHITE);
        backgroundView.setLayoutParams(params1);

        // Each view gets its own LayoutParams object, because rules added to a shared instance
        // would apply to every view holding it.
        params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        h5View = new H5AdView(context);
        h5View.setLayoutParams(params1);

        skipButton = new TextView(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 20)));
        bg.setStroke(1, Color.parseColor(StringDecoder.decode(new byte[]{}, 8)));
        bg.setCornerRadius(DensityUtil2.dp2px(context, 12.67f));
        skipButton.setText(labelText);
        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 130)));
        skipButton.setBackground(bg);
        // Sizes are converted from dp to pixels, so at a density of 2 the button is roughly 109 by
        // 51 pixels.
        int width = DensityUtil2.dp2px(context, 54.67f);
        int height = DensityUtil2.dp2px(context, 25.33f);
        params1 = new RelativeLayout.LayoutParams(width, height);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // An orientation value of 1 gives a 20 dp right margin, and any other value gives 24.66
        // dp.
        if (DensityUtil2.getOrientation(context) == 1) {
            params1.rightMargin = DensityUtil2.dp2px(context, 20f);
        } else {
            params1.rightMargin = DensityUtil2.dp2px(context, 24.66f);
        }
        params1.topMargin = DensityUtil2.dip2px(context, 19.33f);
        skipButton.setLayoutParams(params1);

        tagView = new TagView(context);
        bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 231)));
        bg.setStroke(1, Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 154)));
        bg.setCornerRadius(DensityUtil2.dp2px(context, 3f));
        tagView.setTagBackground(bg);
        tagView.setTagStyle(10, -1);
        params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.leftMargin = DensityUtil2.dip2px(context, 20);
        params1.topMargin = DensityUtil2.dip2px(context, 25);
        tagView.setLayoutParams(params1);
    }

    /**
     * Returns true only when the H5 view is currently a direct child of root, and false for a null
     * root.
     */
    public boolean isH5Attached(RelativeLayout root) {
        if (root == null) {
            return false;
        }
        return h5View != null && root.indexOfChild(h5View) >= 0;
    }

    public void pauseH5() {
        if (h5View != null) {
            h5View.pause();
        }
    }

    public void resumeH5() {
        if (h5View != null) {
            h5View.resume();
        }
    }

    /**
     * Turns on the smart-H5 flag before handing the ad data to the view, so the flag is already
     * set when load runs.
     */
    public void loadH5Page(AdItem2 adItem, String codeId, BackUrlInfo backUrlInfo, int clickArea, int autoClick) {
        h5View.setSmartH5(true);
        h5View.load(adItem, codeId, backUrlInfo, clickArea, autoClick);
    }

    public void setSourceFrom(int sourceFrom) {
        if (h5View != null) {
            h5View.setFrom(sourceFrom);
        }
    }

    /**
     * Each view is added only if it is missing, so repeated calls never duplicate children. The
     * add order of backdrop, H5 page, tag and then skip button sets the stacking, with later views
     * drawn on top. Loading starts only when the H5 view is first attached, so a second call does
     * not reload the page. The hasPlan flag adds or removes the skip button on each call.
     */
    public void showViews(RelativeLayout root, boolean hasPlan) {
        if (root == null) {
            return;
        }
        if (root.indexOfChild(backgroundView) < 0) {
            root.addView(backgroundView);
        }
        if (root.indexOfChild(h5View) < 0) {
            root.addView(h5View);
            h5View.setPreloadFlag(0);
            h5View.startLoading();
        }
        if (root.indexOfChild(tagView) < 0) {
            root.addView(tagView);
        }
        if (hasPlan) {
            if (root.indexOfChild(skipButton) < 0) {
                root.addView(skipButton);
            }
        } else {
            if (root.indexOfChild(skipButton) >= 0) {
                root.removeView(skipButton);
            }
        }


    }

    /**
     * Detaches all four views, and a view that is not a child of root is left as it is.
     */
    public void removeViews(RelativeLayout root) {
        if (root == null) {
            return;
        }
        root.removeView(backgroundView);
        root.removeView(h5View);
        root.removeView(tagView);
        root.removeView(skipButton);
    }

    public void setWebCallback(VideoActionListener l) {
        h5View.setWebCallback(l);
    }

    public void setTagInfo(String uuid, String logo, String text) {
        if (tagView != null) {
            // The icon bitmap is looked up in the disk cache by uuid, and the logo and text are
            // passed on with it.
            tagView.setTagWithIcon(DiskCache.getInstance().decodeBitmap(uuid), logo, text, false);
        }
    }

    public void setCloseListener(View.OnClickListener l) {
        if (skipButton != null) {
            skipButton.setOnClickListener(l);
        }
    }

    /**
     * Releases only the H5 view and detaches nothing, so the views stay in root unless removeViews
     * is also called.
     */
    public void destroy() {
        if (h5View != null) {
            h5View.destroy();
        }
    }

}
