/*
 * Builds a full-screen, transparent, title-less dialog from a layout resource that is looked up by
 * name at runtime. It then sizes the content panel, banner and close button to suit the screen's
 * orientation. The constructor runs initLayout, which inflates the layout, finds the child views
 * by resource name and orders the image and text blocks by a stored preference. It also wires
 * click handlers that read the three listener fields and sets up the window. The setters store the
 * caller's listeners and show or hide the matching views.
 */
package app.device2;

import app.cache.util.AppLogger;
import app.cache.util.PrefsHelper;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ui.toast.DensityUtil2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PopupDialog extends Dialog {

    /**
     * These fields are read inside the click handlers at click time, so a listener set after
     * construction still takes effect. A null field makes that click do nothing beyond its fixed
     * behaviour.
     */
    public View.OnClickListener closeListener = null;
    public View.OnClickListener bottomListener = null;
    public View.OnClickListener middleListener = null;

    /**
     * Inflation and wiring happen here, before show, so the view fields are ready as soon as the
     * constructor returns.
     */
    public PopupDialog(Context context) {
        super(context);
        initLayout(context);
    }

    public void initLayout(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Resolves the layout by name and type within the app's own package, so no generated R
        // constant is needed. Everything below depends on this id, and when it equals -1 the
        // method does nothing and the view fields stay null.
        int layoutId = resources.getIdentifier(StringDecoder.decodeString(new byte[]{}, 113), StringDecoder.decodeString(new byte[]{}, 15), packageName);

        // This stored preference, defaulting to 0, selects the stacking order of the image and
        // text blocks further down.
        layoutMode = PrefsHelper.getInt(StringDecoder2.decodeString(new byte[]{}, 48), StringDecoder.decodeString(new byte[]{}, 161), 0);

        if (layoutId != -1) {
            RelativeLayout parentLayout = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);

            // contentId and bannerId are kept because the orientation branches later anchor the
            // banner and the close button to them through RelativeLayout rules.
            int contentId = context.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{}, 46), StringDecoder2.decodeString(new byte[]{}, 67), context.getPackageName());
            int bannerId = context.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{}, 135), StringDecoder.decodeString(new byte[]{}, 123), context.getPackageName());
            content = (LinearLayout) parentLayout.findViewById(contentId);
            banner = (ImageView) parentLayout.findViewById(bannerId);
            middle = (View) parentLayout.findViewById(context.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{}, 189), StringDecoder2.decodeString(new byte[]{}, 187), context.getPackageName()));
            bottom = (View) parentLayout.findViewById(context.getResources().getIdentifier(StringDecoder.decodeString(new byte[]{}, 219), StringDecoder2.decodeString(new byte[]{}, 116), context.getPackageName()));
            close = (ImageView) parentLayout.findViewById(context.getResources().getIdentifier(StringDecoder2.decodeString(new byte[]{}, 66), StringDecoder.decodeString(new byte[]{}, 34), context.getPackageName()));

            // imageId and textId also serve as the anchors for the BELOW rules in the layoutMode
            // switch.
            imageId = getContext().getResources().getIdentifier(StringDecoder.decodeString(new byte[]{}, 52), StringDecoder2.decodeString(new byte[]{}, 133), getContext().getPackageName());
            textId = getContext().getResources().getIdentifier(StringDecoder.decodeString(new byte[]{}, 149), StringDecoder.decodeString(new byte[]{}, 140), getContext().getPackageName());
            imageRoot = (LinearLayout) parentLayout.findViewById(imageId);
            textRoot = (LinearLayout) parentLayout.findViewById(textId);


            // Mode 0 puts the text block 20 dp below the image block, and mode 1 puts the image
            // block 20 dp below the text block. Any other value keeps the positions from the
            // layout resource. The new params replace the old ones, so any rules the XML set on
            // that view are dropped.
            if (layoutMode == 0) {

                RelativeLayout.LayoutParams paramRoot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramRoot.addRule(RelativeLayout.BELOW, imageId);
                paramRoot.topMargin = DensityUtil2.dpToPx(context, 20);
                textRoot.setLayoutParams(paramRoot);

            } else if (layoutMode == 1) {


                RelativeLayout.LayoutParams paramRoot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramRoot.addRule(RelativeLayout.BELOW, textId);
                paramRoot.topMargin = DensityUtil2.dpToPx(context, 20);
                imageRoot.setLayoutParams(paramRoot);


            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs a 300 ms alpha animation on the tapped view and forwards the click if a
                    // listener is stored. It dismisses the dialog last, whether or not a listener
                    // was set.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, 0, 1f);
                    animator.setDuration(300);
                    animator.start();

                    if (middleListener != null) {
                        middleListener.onClick(v);
                    }
                    dismiss();
                }
            });

            // Only forwards the click and does not dismiss, so the listener has to close the
            // dialog itself if needed.
            middle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                }
            });

            bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomListener != null) {
                        bottomListener.onClick(v);
                    }
                }
            });

            // Reads the display size in pixels through the dialog's window, which exists once the
            // Dialog constructor has run.
            DisplayMetrics dm2 = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            int screenWidth2 = dm2.widthPixels;
            int screenHeight2 = dm2.heightPixels;

            int buttonHeight = DensityUtil2.dpToPx(context, 60);
            int contentHeight = DensityUtil2.dpToPx(context, 340);

            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString(new byte[]{}, 240));
            sb.append(contentHeight);
            sb.append(StringDecoder2.decodeString(new byte[]{}, 203));
            sb.append(screenWidth2);
            sb.append(StringDecoder2.decodeString(new byte[]{}, 8));
            sb.append(screenHeight2);
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 140), sb.toString());

            // Landscape is chosen only when width exceeds height, so a square screen takes the
            // portrait branch.
            if (screenWidth2 > screenHeight2) {

                // landscape: size the content by the smaller of screen height and the default content height
                int height = screenHeight2 > contentHeight ? contentHeight : screenHeight2;

                // The button height is taken off to leave room for the banner. For example, with
                // contentHeight 1020 px on a 900 px tall screen, height is 900. With buttonHeight
                // 180 px, contentSize is 720, so the panel is 720 px wide and 720 px minus the 10
                // dp value tall.
                int contentSize = height - buttonHeight;

                RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(contentSize, contentSize - DensityUtil2.dpToPx(context, 10));
                layoutParamsBtn.bottomMargin = -1 * buttonHeight;
                layoutParamsBtn.addRule(RelativeLayout.CENTER_IN_PARENT);

                content.setLayoutParams(layoutParamsBtn);

                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 72), StringDecoder.decodeString(new byte[]{}, 208) + height);
                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 161), StringDecoder2.decodeString(new byte[]{}, 34) + buttonHeight);

                int padding = DensityUtil2.dpToPx(context, 70);
                // The banner is one button tall and its width is height minus 70 dp on each side,
                // so height 900 px with padding 210 px gives 480 px. The negative bottom margin
                // makes it overlap the top edge of the content panel it sits above.
                RelativeLayout.LayoutParams layoutParamsBanner = new RelativeLayout.LayoutParams(height - padding * 2, buttonHeight);
                layoutParamsBanner.bottomMargin = DensityUtil2.dpToPx(context, -34);
                layoutParamsBanner.topMargin = DensityUtil2.dpToPx(context, 10);
                layoutParamsBanner.addRule(RelativeLayout.ABOVE, contentId);
                layoutParamsBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
                banner.setLayoutParams(layoutParamsBanner);

                // The close button is a 40 dp square placed right of the banner, so its horizontal
                // position follows the banner's width.
                int closeWidth = DensityUtil2.dpToPx(context, 40);
                RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
                layoutParamsClose.addRule(RelativeLayout.RIGHT_OF, bannerId);
                layoutParamsClose.leftMargin = DensityUtil2.dpToPx(context, 10);
                layoutParamsClose.topMargin = DensityUtil2.dpToPx(context, 18);
                close.setLayoutParams(layoutParamsClose);

            } else {

                // Portrait keeps the default content height and fills the width minus 30 dp per
                // side. The banner spans the width minus 70 dp per side and overlaps the panel's
                // top by 22 dp.
                int padding = DensityUtil2.dpToPx(context, 30);
                RelativeLayout.LayoutParams layoutParamsBtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
                layoutParamsBtn.rightMargin = padding;
                layoutParamsBtn.leftMargin = padding;
                layoutParamsBtn.addRule(RelativeLayout.CENTER_IN_PARENT);

                content.setLayoutParams(layoutParamsBtn);

                padding = DensityUtil2.dpToPx(context, 70);
                RelativeLayout.LayoutParams layoutParamsBanner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
                layoutParamsBanner.rightMargin = padding;
                layoutParamsBanner.leftMargin = padding;
                layoutParamsBanner.bottomMargin = DensityUtil2.dpToPx(context, -22);
                layoutParamsBanner.addRule(RelativeLayout.ABOVE, contentId);
                layoutParamsBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
                banner.setLayoutParams(layoutParamsBanner);


            }


            // This must come before setContentView, because Android rejects window feature
            // requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(parentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Clears dimming, removes the decor padding and sets a transparent background, so only
            // the inflated layout shows and it covers the whole screen.
            Window window2 = getWindow();
            if (window2 != null) {
                window2.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window2.getDecorView().setPadding(0, 0, 0, 0);
                window2.setBackgroundDrawable(new ColorDrawable(0));
                window2.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window2.setDimAmount(0f);
            }
        }

    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleListener = listener;
    }

    /**
     * Passing null hides middle and a listener shows it. This requires initLayout to have inflated
     * the layout, since middle is null otherwise.
     */
    public void setCloseListener(View.OnClickListener listener) {

        middle.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        closeListener = listener;
    }

    /**
     * Shows bottom only while a listener is present, and it has the same precondition on
     * initLayout.
     */
    public void setBottomListener(View.OnClickListener listener) {

        bottom.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        bottomListener = listener;
    }

    /**
     * These views are filled by initLayout and stay null if it skipped inflation.
     */
    public ImageView banner;
    public View middle;
    public View bottom;
    public ImageView close;
    /**
     * Loaded from preferences in initLayout, and only the values 0 and 1 change the layout.
     */
    public int layoutMode;
    public int imageId;
    public int textId;
    public LinearLayout imageRoot;
    public LinearLayout textRoot;
    public LinearLayout content;

}
