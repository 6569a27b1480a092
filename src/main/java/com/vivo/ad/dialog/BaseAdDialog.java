/*
 * Builds an ad dialog entirely in code. The constructor stores the ad data and callbacks, then
 * runs initLayout, initHeader and showAdView in that order. Subclasses fill in header and content
 * through the two abstract hooks, while this base class owns the root layout, both close controls
 * and an optional column of three feedback labels. Tapping a label records its index in
 * feedbackReason, reports the click and opens an AdFeedbackDialog whose show and dismiss events
 * reach onPopupState. setCloseMode picks which close control is visible and shifts the feedback
 * column with setTopMargin; with a PositionListener set, onShow reports hostView's on-screen
 * rectangle.
 */
package com.vivo.ad.dialog;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.ads.init.ViewHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.widget.AdContainerView;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.view.AdFeedbackDialog;
import com.vivo.mobilead.listener.AdListener;
import com.vivo.mobilead.proxy.ShowListenerProxy;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.InterstitialClickView;
import com.vivo.mobilead.util.ViewLocationUtil;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.StorageUtils;
import com.vivo.mobilead.util.AdDataUtil;

/**
 * Implements OnShowListener because setPositionListener installs a ShowListenerProxy built from
 * this dialog as its show listener, and onShow below is what reports hostView's position.
 */
public abstract class BaseAdDialog extends Dialog implements DialogInterface.OnShowListener {

    public Button closeButton;
    /**
     * Frame around the small close icon; the frame carries the click listener, giving a 25dp touch
     * area around the 15.33dp icon.
     */
    private FrameLayout closeButtonContainer;
    public TextView sourceView;
    public TextView countView;

    public RelativeLayout rootLayout;

    private LinearLayout feedbackLayout;

    public AdListener adListener;
    // 详细内容
    public LinearLayout contentLayout;
    public TextView actionView;
    public TextView titleView;
    public TextView descView;
    public TextView nameView;
    public TextView statusView;
    public TextView timeView;

    /**
     * Container that showAdView adds adView into and whose location and size onShow reports; it is
     * not created in this class, so it must be set before showAdView runs at the end of the
     * constructor.
     */
    public InterstitialClickView hostView;

    public TextView tipText;
    private Button smallCloseButton;
    public PositionListener positionListener;

    public interface PositionListener {

        void onPositionChanged(DialogInterface dialog, int x1, int y1, int x2, int y2);
    }

    public AdAppInfo adRecord;
    public AdItem2 adModel;
    public String adPosition;

    /**
     * 0 chooses the close control by getOrientation, 1 always shows the large one; any other value
     * makes updateCloseButton change nothing.
     */
    private int closeMode = 0;
    /**
     * Top margins in dp for the feedback column, applied through setTopMargin: 20 whenever the
     * large close button shows, 45 when the small close icon shows.
     */
    private float smallCloseTopMargin = 20f;
    private float largeCloseTopMargin = 45f;
    /**
     * Index of the tapped feedback label, 0 to 2 from top to bottom, handed to
     * AdFeedbackDialog.show by showPopup.
     */
    public int feedbackReason;

    public int adIndex;
    public AdClickListener adCallback;
    public ADWidgetClickListener closeCallback;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener showListener;

    /**
     * Shared by the large close button and the small close frame; it only dismisses, and
     * closeCallback is not called here.
     */
    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 关闭
            dismiss();
        }
    };
    public AdContainerView adView;

    public BaseAdDialog(Context context, AdItem2 adModel, AdAppInfo adRecord,
                        AdClickListener adCallback, String adPosition, ADWidgetClickListener closeCallback,
                        AdListener adListener, int adIndex) {
        // Theme_Dialog gives a floating window; the transparent background and no-title feature
        // set below leave only the views built here visible.
        super(context, android.R.style.Theme_Dialog);

        this.adIndex = adIndex;
        this.adListener = adListener;
        this.adModel = adModel;
        this.adPosition = adPosition;
        this.adRecord = adRecord;
        this.adCallback = adCallback;
        this.closeCallback = closeCallback;

        // 设置点击空白处不关闭
        setCanceledOnTouchOutside(false);
        // Owner activity is set only for Activity contexts; any other context leaves it unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFeatureDrawableAlpha(0, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 创建对应的布局
        initLayout();

        // 头部的内容
        initHeader();
        // Runs after initLayout and initHeader because it adds adView into hostView, which must
        // already exist by then.
        showAdView(adModel, context);
    }


    /**
     * Static entry used by the label click handlers to reach the private showPopup.
     */
    public static void openPopup(BaseAdDialog dialog) {
        dialog.showPopup();
    }

    /**
     * Builds a vertical 16dp-wide column of three tappable labels, adds it to rootLayout and
     * returns it so initLayout can place the content to its right. Each label uses 10dp text, 3dp
     * padding and a background rounded on the left side only.
     */
    private View createFeedbackView() {
        int margin = DensityUtil2.dp2px(getContext(), 20f);

        int uiType = DensityUtil2.getOrientation(getContext());

        // Top margin drops from 20dp to 10dp when getOrientation returns 2.
        if (uiType == 2) {
            margin = DensityUtil2.dp2px(getContext(), 10f);
        }

        feedbackLayout = new LinearLayout(getContext());
        feedbackLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams feedbackParams = new RelativeLayout.LayoutParams(
                DensityUtil2.dp2px(getContext(), 16f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackParams.topMargin = margin;
        feedbackLayout.setLayoutParams(feedbackParams);
        // A generated id is needed because initLayout anchors contentLayout with RIGHT_OF on this
        // id.
        feedbackLayout.setId(ViewLocationUtil.generateViewId());

        // GradientDrawable reads corner radii as x,y pairs for top-left, top-right, bottom-right
        // and bottom-left, so the array below rounds only the first and last pairs.
        float bigRound = DensityUtil2.dp2px(getContext(), 3f);

        // 只有左侧两个角是圆角
        float[] bigRadius = {bigRound, bigRound, 0, 0, 0, 0, bigRound, bigRound};

        int smallPadding = DensityUtil2.dp2px(getContext(), 3f);

        TextView firstReasonTv = new TextView(getContext());
        firstReasonTv.setText(StringDecoder.decodeString(new byte[] {}, 93));
        firstReasonTv.setId(ViewLocationUtil.generateViewId());
        firstReasonTv.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[] {}, 105)));
        firstReasonTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        firstReasonTv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        firstReasonTv.setBackground(
                createBackground(Color.parseColor(StringDecoder2.decodeString(new byte[] {}, 178)), bigRadius));
        LinearLayout.LayoutParams firstReasonLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView secondReasonTv = new TextView(getContext());
        secondReasonTv.setText(StringDecoder2.decodeString(new byte[] {}, 251));
        secondReasonTv.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[] {}, 60)));
        secondReasonTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        secondReasonTv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        secondReasonTv.setBackground(
                createBackground(Color.parseColor(StringDecoder2.decodeString(new byte[] {}, 47)), bigRadius));
        LinearLayout.LayoutParams secondReasonLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The second and third labels get 4dp above them; the first sits directly at the column's
        // top margin.
        secondReasonLP.topMargin = DensityUtil2.dp2px(getContext(), 4f);

        TextView thirdReasonTv = new TextView(getContext());
        thirdReasonTv.setText(StringDecoder.decodeString(new byte[] {}, 139));
        thirdReasonTv.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[] {}, 9)));
        thirdReasonTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        thirdReasonTv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        thirdReasonTv.setBackground(
                createBackground(Color.parseColor(StringDecoder.decodeString(new byte[] {}, 212)), bigRadius));
        LinearLayout.LayoutParams thirdReasonLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdReasonLP.topMargin = DensityUtil2.dp2px(getContext(), 4f);

        feedbackLayout.addView(firstReasonTv, firstReasonLP);
        feedbackLayout.addView(secondReasonTv, secondReasonLP);
        feedbackLayout.addView(thirdReasonTv, thirdReasonLP);

        // The column is added to rootLayout before contentLayout, so it is the first child.
        rootLayout.addView(feedbackLayout);

        // Listeners are set in a different order than the labels were added, but the values follow
        // the visual order: top 0, middle 1, bottom 2.
        secondReasonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackReason = 1;
                ReportUtil.reportFeedbackClick(adModel, adPosition);
                openPopup(BaseAdDialog.this);
            }
        });

        firstReasonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackReason = 0;
                ReportUtil.reportFeedbackClick(adModel, adPosition);
                openPopup(BaseAdDialog.this);
            }
        });

        thirdReasonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackReason = 2;
                ReportUtil.reportFeedbackClick(adModel, adPosition);
                openPopup(BaseAdDialog.this);
            }
        });
        return feedbackLayout;
    }

    /**
     * Fixes the content at 266.67dp wide with wrap height. Order matters here: the feedback column
     * must exist before its id is used in RIGHT_OF, the small close row is added before
     * initContent so it sits above the subclass content, and the large close button is added after
     * it so it sits below.
     */
    private void initLayout() {
        rootLayout = new RelativeLayout(getContext());
        int width = DensityUtil2.dp2px(getContext(), 266.67f);
        RelativeLayout.LayoutParams relativeLP = new RelativeLayout.LayoutParams(
                width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 直接添加内容线性布局
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // The feedback column is built only when the ad allows it; otherwise feedbackLayout stays
        // null and setTopMargin does nothing.
        if (AdDataUtil.isFeedbackEnabled(adModel)) {
            View feedbackView = createFeedbackView();
            relativeLP.addRule(RelativeLayout.ALIGN_LEFT);
            relativeLP.addRule(RelativeLayout.ALIGN_TOP);
            relativeLP.addRule(RelativeLayout.RIGHT_OF, feedbackView.getId());
        }
        rootLayout.addView(contentLayout, relativeLP);

        addSmallCloseButton();
        // 创建对应的视图
        initContent();

        addCloseButton();
    }

    /**
     * Creates a new AdFeedbackDialog on each call and passes its show and dismiss to onPopupState,
     * so subclasses can react while the popup is open.
     */
    private void showPopup() {
        AdFeedbackDialog dialog = new AdFeedbackDialog(getContext(), adModel, adPosition);

        dialog.setDialogListener(new AdFeedbackDialog.DialogListener() {
            @Override
            public void onShow() {
                onPopupState(true);
            }

            @Override
            public void dismiss() {
                onPopupState(false);
            }
        });

        dialog.show(feedbackReason);
    }

    /**
     * Empty hook, called with true when the feedback popup shows and false when it goes away.
     */
    public void onPopupState(boolean isShow) {

    }

    /**
     * Subclass hooks, each called once during construction: initContent from inside initLayout,
     * between the small and large close controls, then initHeader after initLayout returns.
     */
    public abstract void initHeader();

    public abstract void initContent();

    /**
     * Adds the 33dp large close button as the last child of contentLayout, 27dp below the content
     * and centered horizontally.
     */
    public void addCloseButton() {
        // 关闭按钮
        closeButton = new Button(getContext());
        closeButton.setBackgroundDrawable(ImageUtils.loadDrawable(getContext(),
                StringDecoder.decodeString(new byte[] {}, 230)));
        int closeSize = DensityUtil2.dp2px(getContext(), 33);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                closeSize, closeSize);
        closeParams.topMargin = DensityUtil2.dp2px(getContext(), 27f);
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeButton.setLayoutParams(closeParams);
        contentLayout.addView(closeButton);

        ViewHelper.bindActivity(closeButton, this);

        // 关闭按钮关闭事件
        closeButton.setOnClickListener(closeClickListener);
    }

    // 关闭按钮
    public void addSmallCloseButton() {
        FrameLayout.LayoutParams smallCloseParams = new FrameLayout.LayoutParams(
                DensityUtil2.dp2px(getContext(), 15.33f),
                DensityUtil2.dp2px(getContext(), 15.33f));
        smallCloseParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        smallCloseButton = new Button(getContext());
        // The icon is made non-clickable so taps on it are not consumed by the Button and reach
        // the surrounding frame's listener.
        smallCloseButton.setClickable(false);
        smallCloseButton
                .setBackgroundDrawable(ImageUtils.loadDrawable(getContext(),
                        StringDecoder2.decodeString(new byte[] {}, 78)));
        smallCloseButton.setLayoutParams(smallCloseParams);
        // 小的关闭按钮
        LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(
                DensityUtil2.dp2px(getContext(), 25),
                DensityUtil2.dp2px(getContext(), 25));
        closeLayoutParams.gravity = Gravity.RIGHT;

        closeButtonContainer = new FrameLayout(getContext());
        closeButtonContainer.setLayoutParams(closeLayoutParams);
        closeButtonContainer.addView(smallCloseButton);
        contentLayout.addView(closeButtonContainer);

        closeButtonContainer.setOnClickListener(closeClickListener);
    }

    /**
     * Rebuilds the large button's layout params and shows one of the two close controls. Example:
     * mode 0 with getOrientation 1 shows the large button with a 27dp top margin and sets the
     * feedback column to 20dp; mode 0 with any other value shows only the small icon and uses
     * 45dp. Mode 1 always shows the large button, with a 27dp or 13dp margin, and sets 20dp.
     */
    public void updateCloseButton() {


        int closeSize = DensityUtil2.dp2px(getContext(), 33);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                closeSize, closeSize);
        int uiType = DensityUtil2.getOrientation(getContext());
        if (closeMode == 0) {

            if (uiType == 1) {
                closeParams.topMargin = DensityUtil2.dp2px(getContext(), 27);
                closeParams.gravity = Gravity.CENTER_HORIZONTAL;
                closeButton.setLayoutParams(closeParams);

                closeButton.setVisibility(View.VISIBLE);
                closeButtonContainer.setVisibility(View.GONE);
                setTopMargin(smallCloseTopMargin);
            } else {
                // 变成只显示小的
                closeButtonContainer.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                setTopMargin(largeCloseTopMargin);
            }
        }
        else if (closeMode == 1) {
            // 立即显示大的
            closeButton.setVisibility(View.VISIBLE);
            closeButtonContainer.setVisibility(View.GONE);

            // 大的 要设置margin
            if (uiType == 1) {
                closeParams.topMargin = DensityUtil2.dp2px(getContext(), 27);
            } else {
                // Tighter 13dp margin whenever getOrientation is not 1.
                closeParams.topMargin = DensityUtil2.dp2px(getContext(), 13);
            }
            closeParams.gravity = Gravity.CENTER_HORIZONTAL;
            closeButton.setLayoutParams(closeParams);
            setTopMargin(smallCloseTopMargin);
        }
    }

    /**
     * Reports hostView as left, top, right, bottom, with right and bottom computed as location
     * plus size. Example: location (40, 300) and size (600, 400) give (40, 300, 640, 700). Nothing
     * is reported without a listener or hostView, or when either array is null or shorter than
     * two.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (positionListener != null) {
            if (hostView != null) {
                int[] startLocation = StorageUtils.getLocation(hostView);
                int[] imageSize = StorageUtils.getSize(hostView);
                if (startLocation != null && startLocation.length > 1 && imageSize != null && imageSize.length > 1) {
                    positionListener.onPositionChanged(dialog, startLocation[0], startLocation[1],
                            startLocation[0] + imageSize[0],
                            startLocation[1] + imageSize[1]);
                }
            }
        }
    }

    /**
     * Builds adView once and adds it to hostView, aligned to the parent's right. Later calls
     * rebind the existing view with a fresh builder instead of adding a second one. The builder
     * receives showListener and dismissListener as they are at the moment of the call.
     */
    public void showAdView(AdItem2 model, Context context) {

        AdContainerView.Builder builder = new AdContainerView.Builder(context, model, adPosition);

        builder.setShowListener(showListener);
        builder.setDismissListener(dismissListener);

        if (adView == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView = builder.build();
            adView.setId(ViewLocationUtil.generateViewId());
            hostView.addView(adView, params);
        } else {
            adView.bind(builder);
        }
    }

    /**
     * Read only by showAdView, which passes it to the AdContainerView builder.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        this.showListener = listener;
    }

    /**
     * Stores the mode and applies it at once; this relies on both close controls from initLayout,
     * which the constructor creates before any caller can reach this.
     */
    public void setCloseMode(int mode) {
        closeMode = mode;

        updateCloseButton();
    }

    /**
     * Also replaces the dialog's show listener with a ShowListenerProxy built from this dialog,
     * which is what lets onShow run and report the position.
     */
    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
        setOnShowListener(new ShowListenerProxy<>(this));
    }

    /**
     * colorId is a color int, not a resource id, since it goes straight to setColor.
     */
    public Drawable createBackground(int colorId, float[] radius) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorId);

        gradientDrawable.setCornerRadii(radius);
        return gradientDrawable;
    }

    /**
     * Converts dp to pixels and sets the feedback column's top margin. It returns early when
     * feedback is off, and the null check covers the case where the column was never built.
     */
    public void setTopMargin(float margin) {

        if (!AdDataUtil.isFeedbackEnabled(adModel)) {
            return;
        }
        if (feedbackLayout != null) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) feedbackLayout.getLayoutParams();
            params.topMargin = DensityUtil2.dp2px(getContext(), margin);
            feedbackLayout.setLayoutParams(params);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onFeedbackState(boolean isShow) {
    }
}
