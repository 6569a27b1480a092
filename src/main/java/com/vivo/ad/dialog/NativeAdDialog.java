/*
 * Builds a popup ad dialog and fills it either as a large image, as a blurred full-bleed image, or
 * as an icon card with title, description, rating and an action button, with optional app-info
 * text rows, shake views and interactive views layered on top. The constructor fixes the dialog
 * width. initContent creates the whole view tree, and initHeader later decides which of those
 * views stay visible and binds the ad data into them, so initHeader depends on the fields
 * initContent sets. Clicks from views tagged 8 or 9, and from interactive triggers, go to
 * closeCallback with an AdClickInfo stamped with a scene and request type. dismiss reports the
 * last motion and shake distance.
 */
package com.vivo.ad.dialog;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.ads.init.ViewHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AnimationParams;
import com.vivo.ad.view.InteractiveAdView;
import com.vivo.ad.view.RatingView;
import com.vivo.ad.view.ShakeView;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.AdClickViewC;
import com.vivo.mobilead.unified.base.view.clickable.BaseAdView;
import com.vivo.mobilead.unified.base.view.clickable.ListenerClickView;
import com.vivo.mobilead.unified.base.view.clickable.NativeJumpAdViewB;
import com.vivo.mobilead.unified.base.view.clickable.NativeJumpAdViewD;
import com.vivo.mobilead.unified.base.view.clickable.NativeJumpAdViewI;
import com.vivo.mobilead.unified.base.view.interactive.InteractionListener;
import com.vivo.mobilead.unified.base.view.interactive.InteractiveViewHelper;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AdTextHelper;
import com.vivo.mobilead.util.ClickAreaUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.TipViewUtil;
import com.vivo.mobilead.util.ad.AdStateUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

/**
 * 原生弹窗广告
 */
 public class NativeAdDialog extends BaseAdDialog implements DialogInterface.OnShowListener, InteractionListener {

    /**
     * 包裹文字布局
     */
    private LinearLayout infoContainer;

    /**
     * 主图和文字的区域
     */
    private BaseAdView mediaContainer;

    /**
     * 图片区域下部图片
     */
    private NativeJumpAdViewI mainImage;

    /**
     * 图片区域背景图片
     */
    public NativeJumpAdViewI blurImage;

    /**
     * 视图点击区
     */
    public NativeJumpAdViewB playArea;

    /**
     * 应用图标
     */
    public NativeJumpAdViewD iconImage;

    /**
     * 标题
     */
    public TextView titleText;

    /**
     * 描述
     */
    public TextView descText;

    /**
     * 评分文字
     */
    private RatingView ratingView;

    /**
     * 按钮
     */
    public ListenerClickView downloadButton;

    /**
     * 互动视图
     */
    private InteractiveAdView interactiveView;

    /**
     * 背景图片上的摇一摇View
     */
    private ShakeView shakeView;

    /**
     * 主图上的摇一摇View
     */
    private ShakeView shakeBlurView;

    /**
     * 没有被拿走的互动视图
     */
    private View interactiveFallbackView;

    /**
     * App-info text views. They are created only by initTextRowA (app name, version, size,
     * developer), initSmallTextRow (info, extra) and initTitleRow (name, vendor), so they stay
     * null for ads that are not app-info ads.
     */
    private TextView appNameText;
    private TextView versionText;
    private TextView sizeText;
    private TextView developerText;
    private TextView infoText;
    private TextView nameText;
    private TextView vendorText;
    private TextView extraText;

    /**
     * Sizes the dialog: 260dp wide normally and 276dp when AdDataUtil reports an app-info ad, with
     * height left to wrap its content.
     */
    public NativeAdDialog(Context context, AdItem2 adModel, AdAppInfo
            appInfo, AdClickListener closeCallback, String adPosition, ADWidgetClickListener
            adCallback, com.vivo.mobilead.player.VideoPlayer videoPlayer, int adIndex) {
        // The base constructor runs first, so rootLayout and the other base fields are ready
        // before setContentView uses them below.
        super(context, adModel, appInfo, closeCallback, adPosition, adCallback, videoPlayer,
                adIndex);

        //宽度260dp
        int minWidth = DensityUtil2.dp2px(getContext(), 260);

        // 应用信息样式宽度276dp
        if (AdDataUtil.isAppInfoAd(adModel)) {
            minWidth = DensityUtil2.dp2px(getContext(), 276);
        }

        final int width = minWidth;

        //高度wrap_content
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Only the width is fixed here; the media area's own height comes from initContent, which
        // pins hostView to 266.67dp.
        setContentView(rootLayout, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * 创建圆角背景图片
     *
     * @param color
     * @return
     */
    private Drawable createRoundedBackground(int color) {
        // The radius is 3.33dp converted to pixels, repeated eight times because RoundRectShape
        // takes an x and y radius for each of the four corners.
        int r = DensityUtil2.dp2px(getContext(), 3.33f);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        // Null inset and inner radii give a solid rounded rectangle with no hole, which the FILL
        // style below paints in the given color.
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * Shows or hides only the app name and developer texts of the app-info row. The version and
     * size texts keep their visibility, and null checks let this run for ads whose rows were never
     * built.
     */
    private void setFirstRowVisibility(int visibility) {
        if (appNameText != null) {
            appNameText.setVisibility(visibility);
        }
        if (developerText != null) {
            developerText.setVisibility(visibility);
        }
    }

    /**
     * Toggles infoText, from the small row under the button, and nameText, from the title row,
     * together; both are null-checked because they exist only for app-info ads.
     */
    private void setSecondRowVisibility(int visibility) {
        if (infoText != null) {
            infoText.setVisibility(visibility);
        }
        if (nameText != null) {
            nameText.setVisibility(visibility);
        }
    }

    /**
     * 应用信息行
     */
    private void initTextRowA() {
        // Builds a clickable vertical block holding a horizontal line of app name, version and
        // size, with the developer text beneath it, and appends it to infoContainer, which must
        // already exist.
        AdClickViewC adClickViewC = new AdClickViewC(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adClickViewC.setOrientation(LinearLayout.VERTICAL);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        appNameText = new TextView(getContext());
        appNameText.setGravity(Gravity.CENTER);
        // Each color string passes through Color.parseColor, which throws IllegalArgumentException
        // if the decoded text is not a color it can parse.
        appNameText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 54)));

        // Adds a 1dp shadow offset 1dp straight down with no horizontal shift; the same shadow is
        // repeated on the other texts of this row.
        appNameText.setShadowLayer(DensityUtil2.dp2px(getContext(), 1), 0, DensityUtil2.dp2px(getContext
                (), 1), Color.parseColor(StringDecoder.decodeString(new byte[]{}, 108)));

        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Single line with an end ellipsis, so a long app name is cut to fit rather than pushing
        // the version and size out of the row.
        appNameText.setSingleLine();
        appNameText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams appNameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        // Leaves a 3dp gap after the name, so name, version and size do not run together.
        appNameParams.rightMargin = DensityUtil2.dip2px(getContext(), 3);
        linearLayout.addView(appNameText, appNameParams);

        versionText = new TextView(getContext());
        versionText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},
                220)));
        versionText.setShadowLayer(DensityUtil2.dp2px(getContext(), 1), 0, DensityUtil2.dp2px(getContext
                (), 1), Color.parseColor(StringDecoder.decodeString(new byte[]{}, 248)));

        versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        versionText.setSingleLine();
        versionText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams
                        .WRAP_CONTENT);
        versionParams.rightMargin = DensityUtil2.dip2px(getContext(), 3);
        linearLayout.addView(versionText, versionParams);

        sizeText = new TextView(getContext());
        sizeText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{},
                232)));

        sizeText.setShadowLayer(DensityUtil2.dp2px(getContext(), 1), 0, DensityUtil2.dp2px(getContext(), 1),
                Color.parseColor(StringDecoder.decodeString(new byte[]{}, 41)));

        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        sizeText.setSingleLine();
        sizeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The size text is added without params, so it uses the LinearLayout defaults and has no
        // right margin, being last in the line.
        linearLayout.addView(sizeText);

        developerText = new TextView(getContext());
        developerText.setGravity(Gravity.CENTER);
        developerText.setEllipsize(TextUtils.TruncateAt.END);
        developerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        developerText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 8)));
        developerText.setShadowLayer(DensityUtil2.dp2px(getContext(), 1), 0, DensityUtil2.dp2px(getContext
                (), 1), Color.parseColor(StringDecoder.decodeString(new byte[]{}, 235)));
        // The horizontal line sits above the developer text because the container was made
        // vertical at the start.
        adClickViewC.addView(linearLayout);
        adClickViewC.addView(developerText);

        // Tag 8 together with closeCallback makes taps anywhere on this row report as ad clicks,
        // the same tag used on the other hot-area views.
        adClickViewC.setTag(8);
        adClickViewC.setOnADWidgetClickListener(closeCallback);
        infoContainer.addView(adClickViewC, layoutParams);
    }

    /**
     * 按钮下方的文字行
     */
    private void initSmallTextRow() {
        // Builds the horizontal row of info and extra texts that sits below the download button
        // for app-info ads.
        AdClickViewC adClickViewC = new AdClickViewC(getContext());
        adClickViewC.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams;
        infoText = new TextView(getContext());
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        infoText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 20)));

        // These params belong to the whole row, applied when it is added to infoContainer:
        // centered, with 13dp above and 10dp below. infoText itself is added with default params.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup
                        .LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DensityUtil2.dp2px(getContext(), 13);
        layoutParams.bottomMargin = DensityUtil2.dp2px(getContext(), 10);
        adClickViewC.addView(infoText);

        extraText = new TextView(getContext());
        extraText.setEllipsize(TextUtils.TruncateAt.END);
        extraText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        extraText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 45)));
        adClickViewC.addView(extraText);

        adClickViewC.setTag(8);
        adClickViewC.setOnADWidgetClickListener(closeCallback);
        infoContainer.addView(adClickViewC, layoutParams);
    }

    /**
     * 标题行
     */
    private void initTitleRow() {
        // Builds the centered 20dp name and vendor row that stands in for titleText on app-info
        // ads; initHeader hides titleText when it fills this row.
        AdClickViewC adClickViewC = new AdClickViewC(getContext());
        adClickViewC.setOrientation(LinearLayout.HORIZONTAL);
        adClickViewC.setGravity(Gravity.CENTER_HORIZONTAL);

        nameText = new TextView(getContext());
        nameText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{},
                214)));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        // A 3dp right padding keeps the name from touching the vendor text that follows on the
        // same line.
        nameText.setPadding(0, 0, DensityUtil2.dp2px(getContext(), 3), 0);
        nameText.setGravity(Gravity.CENTER);
        adClickViewC.addView(nameText);

        vendorText = new TextView(getContext());
        vendorText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{},
                237)));
        vendorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        vendorText.setSingleLine();
        vendorText.setEllipsize(TextUtils.TruncateAt.END);
        vendorText.setGravity(Gravity.CENTER);
        adClickViewC.addView(vendorText);

        adClickViewC.setTag(8);
        adClickViewC.setOnADWidgetClickListener(closeCallback);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the row 10dp of space above and below inside infoContainer.
        layoutParams.topMargin = layoutParams.bottomMargin = DensityUtil2.dip2px(getContext(), 10f);
        infoContainer.addView(adClickViewC, layoutParams);
    }

    /**
     * 创建摇一摇View
     *
     * @return
     */
    private ShakeView createShakeView() {
        // Reads the shake distance threshold from the ad config's animation params, falling back
        // to 10 when none are set. Callers check getConfig() for null first, since this
        // dereferences it directly.
        ShakeView view = new ShakeView(getContext());
        AnimationParams animationParams = adModel.getConfig().getAnimationParams();
        if (animationParams != null) {
            view.setDistanceThreshold(animationParams.getDistanceThreshold());
        } else {
            view.setDistanceThreshold(10);
        }
        return view;
    }

    @Override
    public void onInteractionTriggered(AdClickInfo clickInfo) {
        if (closeCallback != null) {

            if (clickInfo != null) {
                clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999)
                        .setInteractive(true).setClickScene(3).setRequestType(ClickRequestType.INTERACTION);
            }

            closeCallback.onClick(null, clickInfo);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        double motionX = 0;
        double motionY = 0;
        double distance = 0;

        if (interactiveView != null) {
            motionX = interactiveView.getMotionX();
            motionY = interactiveView.getMotionY();
            distance = interactiveView.getDistance();
        }

        // 如果存在摇一摇，则获取最后的距离
        if (adModel != null && adModel.getConfig() != null && adModel.getConfig().isShakeEnabled()) {
            if (shakeView != null) {
                distance = shakeView.getDistance();
            } else if (shakeBlurView != null) {
                distance = shakeBlurView.getDistance();
            }
        }

        // Reporting and state updates run after super.dismiss(), so they happen even though the
        // window is already gone; with no views all three values are 0.
        ReportUtil.reportDismiss(adModel, adPosition, motionX, motionY, distance);
        AdStateUtil.onDismiss(adModel);
    }

    /**
     * 初始化内容
     */
    @Override
    public void initContent() {

        // 图片区域高度
        final int height = DensityUtil2.dp2px(getContext(), 266.67f);

        //外层区域
        hostView = new BaseAdView(getContext());
        // The media area is fixed at 266.67dp tall and fills the dialog width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, height);
        hostView.setLayoutParams(layoutParams);
        hostView.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 95)));
        contentLayout.addView(hostView);

        //布局浮在上层
        mediaContainer = new BaseAdView(getContext());
        mediaContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hostView.addView(mediaContainer);

        //创建主图
        mainImage = new NativeJumpAdViewI(getContext(), DensityUtil2.dp2px(getContext(), 3.33f));
        mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams
                .MATCH_PARENT, DensityUtil2.dp2px(getContext(), 266.67f));
        mainImage.setLayoutParams(layoutParams1);
        mediaContainer.addView(mainImage);

        if (adModel != null && adModel.getConfig() != null && adModel.getConfig().isShakeEnabled()) {
            // The shake view covers the main image by copying its params, which are 266.67dp tall.
            // Its bitmap is set only later in initHeader, once the image is available.
            shakeBlurView = createShakeView(); // 摇一摇需要bitmap初始化，加载完成后设置
            mediaContainer.addView(shakeBlurView, new RelativeLayout.LayoutParams(layoutParams1));
        }

        //文字区域
        infoContainer = new LinearLayout(getContext());
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoContainer.setLayoutParams(lp);
        mediaContainer.addView(infoContainer);

        // 背景图片
        blurImage = new NativeJumpAdViewI(getContext(), DensityUtil2.dp2px(getContext(), 3.33f));
        blurImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams blurParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        blurImage.setLayoutParams(blurParams);
        // Added after mediaContainer, so it draws above it when both are visible; initHeader shows
        // only one of the two.
        hostView.addView(blurImage);

        //视图点击区
        playArea = new NativeJumpAdViewB(getContext());
        // The icon card area is 106.67dp tall with an asset background, and holds a 65.33dp icon
        // with 11dp corners centered inside it.
        playArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, DensityUtil2.dp2px(getContext(), 106.67f)));
        playArea.setBackgroundDrawable(ImageUtils.getAssetDrawable(getContext(), StringDecoder.decodeString
                (new byte[]{}, 149)));
        // 应用图标
        iconImage = new NativeJumpAdViewD(getContext(), DensityUtil2.dp2px(getContext(), 11));
        int iconSize = DensityUtil2.dp2px(getContext(), 65.33f);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconImage.setLayoutParams(iconParams);
        playArea.addView(iconImage);

        // 互动视图
        if (adIndex == 1) {
            interactiveView = new InteractiveAdView(getContext(), adModel, closeCallback, this);
            View interactiveAdView = interactiveView.createView();
            if (interactiveAdView != null) {
                playArea.addView(interactiveAdView);
            }
        }

        infoContainer.addView(playArea);

        // 标题
        titleText = new TextView(getContext());
        titleText.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 138)));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21.33f);
        titleText.setSingleLine();
        titleText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(0, DensityUtil2.dp2px(getContext(), 20), 0, DensityUtil2.dp2px(getContext(), 7));
        titleText.setLayoutParams(lp1);
        infoContainer.addView(titleText);

        if (AdDataUtil.isAppInfoAd(adModel)) {
            initTitleRow();
        }

        // 广告描述
        descText = new TextView(getContext());
        descText.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 239)));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.67f);
        descText.setSingleLine();
        descText.setGravity(Gravity.CENTER);
        descText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoContainer.addView(descText);

        // 评分文字
        ratingView = new RatingView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, DensityUtil2.dp2px(getContext(), 5), 0, 0);
        infoContainer.addView(ratingView, lp2);

        // 互动视图
        if (adIndex == 1) {
            interactiveView = new InteractiveAdView(getContext(), adModel, closeCallback, this);
            interactiveFallbackView = interactiveView.createView();
            if (interactiveFallbackView != null) {
                infoContainer.addView(interactiveFallbackView);
                // The helper adds an extra view to hostView and returns its id. That view gets tag
                // 8 and the main image's params plus a 56.33dp bottom margin, lifting it above the
                // bottom rows.
                int interactiveId = InteractiveViewHelper.addInteractiveView(this, -1, adModel, getContext(), hostView,
                        interactiveView);
                View interactiveAdView = hostView.findViewById(interactiveId);
                if (interactiveAdView != null) {
                    interactiveAdView.setTag(8);
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams
                            (layoutParams1);
                    layoutParams2.bottomMargin = DensityUtil2.dip2px(getContext(), 56.33f);
                    interactiveAdView.setLayoutParams(layoutParams2);
                }
            }
        }

        if (AdDataUtil.isAppInfoAd(adModel)) {
            initTextRowA();
        }

        // The button is bound, styled, then given its label from adModel; setText takes the model,
        // so its text comes from the ad data.
        downloadButton = new ListenerClickView(getContext());
        ViewHelper.bindContent(downloadButton);
        downloadButton.initStyle();
        downloadButton.setText(adModel);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Sits centered 6dp under the view above it; the big-image layout in initHeader may swap
        // these params.
        lp3.setMargins(0, DensityUtil2.dp2px(getContext(), 6), 0, 0);
        lp3.gravity = Gravity.CENTER;
        downloadButton.setLayoutParams(lp3);

        infoContainer.addView(downloadButton);

        if (AdDataUtil.isAppInfoAd(adModel)) {
            initSmallTextRow();
        }

        // Tag 9 marks the button apart from the tag 8 hot-area views, and it uses
        // setOnAWClickListener rather than setOnADWidgetClickListener.
        downloadButton.setTag(9); // 设置点击区域
        downloadButton.setOnAWClickListener(closeCallback);

        // 如果需要热区点击的话，设置热区里的View
        if (ClickAreaUtil.isFullAreaClickable(adModel)) {
            if (mediaContainer != null) {
                mediaContainer.setTag(8);
                mediaContainer.setOnADWidgetClickListener(closeCallback);
            }

            if (mainImage != null) {
                mainImage.setTag(8);
                mainImage.setOnADWidgetClickListener(closeCallback);
            }

            if (blurImage != null) {
                blurImage.setTag(8);
                blurImage.setOnADWidgetClickListener(closeCallback);
            }

            if (shakeView != null) {
                shakeView.setTag(8);
                shakeView.setOnADWidgetClickListener(closeCallback);
            }

            if (shakeBlurView != null) {
                shakeBlurView.setTag(8);
                shakeBlurView.setOnADWidgetClickListener(closeCallback);
            }

            if (playArea != null && playArea != null) {
                playArea.setTag(8);
                playArea.setOnADWidgetClickListener(closeCallback);
            }

            if (iconImage != null) {
                iconImage.setTag(8);
                iconImage.setOnADWidgetClickListener(closeCallback);
            }
        }
    }

    /**
     * 设置标题文字等
     */
    @Override
    public void initHeader() {

        if (adCallback == null) {
            return;
        }

        //初始化关闭按钮
        updateCloseButton();

        // The blurred layout is used only when blur is not disabled and neither fill nor fit is
        // requested. For example, flags false, false, false take this branch, and any single true
        // flag takes the white-background branch.
        if (!adCallback.isBlurDisabled() && !adCallback.isImageFill() && !adCallback.isImageFit()) {

            hostView.setBackgroundDrawable(createRoundedBackground(Color.parseColor
                    (StringDecoder.decodeString(new byte[]{}, 15))));

            // mediaContainer is hidden, so the card rows, the button and any hot-area tags on it
            // are not shown in this layout.
            mediaContainer.setVisibility(View.GONE);
            blurImage.setVisibility(View.VISIBLE);
            blurImage.setImageBitmap(adCallback.getBitmap());

            // 摇一摇
            if (adModel != null && adModel.getConfig() != null && adModel.getConfig().isShakeEnabled()) {
                shakeView = createShakeView(); // 摇一摇需要bitmap初始化，加载完成后设置
                // The shake view reuses blurImage's params object, so it covers exactly the
                // full-area image.
                hostView.addView(shakeView, blurImage.getLayoutParams());
            }
            // This null check also covers shake being disabled; when enabled, the shake view shows
            // the same bitmap as blurImage.
            if (shakeView != null) {
                shakeView.setImageBitmap(adCallback.getBitmap());
            }

            // 互动视图
            if (adIndex == 1) {
                // A third interactive instance replaces the field here. Its view is added only
                // when it already carries RelativeLayout params, so ALIGN_PARENT_BOTTOM can pin it
                // to the bottom of hostView.
                interactiveView = new InteractiveAdView(getContext(), adModel, closeCallback, this);
                View interactiveAdView = interactiveView.createView();
                if (interactiveAdView != null && interactiveAdView.getLayoutParams() instanceof
                        RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) interactiveAdView.getLayoutParams()).addRule
                            (RelativeLayout.ALIGN_PARENT_BOTTOM);
                    hostView.addView(interactiveAdView);
                    int interactiveId = InteractiveViewHelper.addInteractiveView(this, -1, adModel, getContext(), hostView,
                            interactiveView);
                    // The extra view added by the helper is found by id and stretched over the
                    // full image with a copy of blurImage's params.
                    View interactiveImageView = hostView.findViewById(interactiveId);
                    if (interactiveImageView != null) {
                        interactiveImageView.setTag(8);
                        interactiveImageView.setLayoutParams(new RelativeLayout.LayoutParams
                                (blurImage.getLayoutParams()));
                    }
                }
            }
        } else {
            // The non-blurred layouts share a white rounded background and show mediaContainer
            // instead of blurImage.
            hostView.setBackgroundDrawable(createRoundedBackground(Color.WHITE));

            mediaContainer.setVisibility(View.VISIBLE);
            blurImage.setVisibility(View.GONE);

            // Material type 20 selects the icon card, where playArea, title and description show
            // and the main image hides; any other type takes the large-image layout.
            if (adCallback.getMaterialType() == 20) {

                playArea.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                descText.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.GONE);

                // A static icon is set at once. A GIF icon is loaded by URL, and post runs the GIF
                // setup on the view's UI thread whatever thread onLoaded arrives on.
                if (!adCallback.isIconGif()) {
                    iconImage.setImageBitmap(adCallback.getIconBitmap());
                } else {
                    ImageLoader.getInstance().loadImage(adCallback.getIconUrl(), new ImageLoadCallback() {
                        @Override
                        public void onLoaded(String url, final byte[] bytes, final File file) {
                            iconImage.post(new SafeRunnable() {
                                @Override
                                public void safelyRun() {
                                    iconImage.setGifRoundWithOverlayColor(Color.WHITE);
                                    iconImage.loadGif(bytes, file);
                                }
                            });
                        }
                    });
                }

                AdTextHelper.bindText(getContext(), adModel, titleText, adCallback.getTitle());
                descText.setText(adCallback.getDescription());

                // 星级评分
                if (adRecord.getRating() > 0 && !TextUtils.isEmpty(adRecord.getDownloadCount())) {
                    ratingView.setDownloadStr(adRecord.getDownloadCount() + StringDecoder.decodeString(new byte[]{}, 24));
                    // 设置评分
                    ratingView.setRating(adRecord.getRating());
                    // 屏幕方向
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    // The cast holds because ratingView was added with LinearLayout params; the
                    // top margin is 14dp in portrait and 9dp otherwise.
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ratingView
                            .getLayoutParams();
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        lp2.setMargins(0, DensityUtil2.dp2px(getContext(), 14), 0, 0);
                    } else {
                        lp2.setMargins(0, DensityUtil2.dp2px(getContext(), 9), 0, 0);
                    }
                    ratingView.setLayoutParams(lp2);
                    ratingView.setVisibility(View.VISIBLE);
                } else {
                    ratingView.setVisibility(View.INVISIBLE);
                }

                // For app-info ads, built only when developerText exists, the title and rating
                // give way to the name/vendor row. infoText joins developer, size and suffix text.
                // Size is divided by 1024 as an integer, so 2048000 becomes 2000 and 1500 becomes
                // 1.
                if (AdDataUtil.isAppInfoAd(adModel) && developerText != null) {
                    AdAppInfo appInfo = adModel.getAppInfo();

                    ratingView.setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    nameText.setMaxLines(1);
                    nameText.setMaxEms(6);
                    nameText.setEllipsize(TextUtils.TruncateAt.END);
                    AdTextHelper.bindText(getContext(), adModel, nameText, appInfo.getAppName());

                    vendorText.setMaxLines(1);
                    vendorText.setEllipsize(TextUtils.TruncateAt.END);
                    vendorText.setText(StringDecoder2.decodeString(new byte[]{}, 105) + appInfo.getVersionName());
                    infoText.setText(adModel.getAppInfo().getDeveloper() + StringDecoder2.decodeString(new byte[]{}, 78)
                            + adModel.getAppInfo().getSize() / 1024L
                            + StringDecoder2.decodeString(new byte[]{}, 81));

                    // The top app-info row is hidden in the icon card, so the app details show
                    // only in the title row and the small row.
                    setFirstRowVisibility(View.GONE);
                }

                //互动视图
                if (adIndex == 1 && infoContainer.indexOfChild(interactiveFallbackView) >= 0) {
                    infoContainer.removeView(interactiveFallbackView);
                }

            } else {
                // Large-image layout: card views are hidden, and the main image and its shake view
                // get the bitmap.
                playArea.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);

                mainImage.setImageBitmap(adCallback.getBitmap());
                if (shakeBlurView != null) {
                    shakeBlurView.setImageBitmap(adCallback.getBitmap());
                }

                // infoContainer shrinks to wrap its content and is pinned bottom-center over the
                // image, so its remaining rows sit at the foot of the picture.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams downloadLayoutParams;
                downloadLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                downloadLayoutParams.setMargins(0, DensityUtil2.dip2px(getContext(), 8), 0, DensityUtil2
                        .dip2px(getContext(), 23.33f));
                downloadLayoutParams.gravity = Gravity.CENTER;

                // App-info ads fill the top row. The name is capped at 7 ems, the size shown is
                // also divided by 1024, and the info and name texts of the second row are hidden.
                if (AdDataUtil.isAppInfoAd(adModel)) {
                    AdAppInfo appInfo = adModel.getAppInfo();
                    appNameText.setMaxLines(1);
                    appNameText.setMaxEms(7);
                    appNameText.setEllipsize(TextUtils.TruncateAt.END);
                    AdTextHelper.bindText(getContext(), adModel, appNameText, appInfo.getAppName());

                    versionText.setMaxLines(1);
                    versionText.setEllipsize(TextUtils.TruncateAt.END);
                    versionText.setText(StringDecoder.decodeString(new byte[]{}, 48) + appInfo.getVersionName());
                    sizeText.setText(appInfo.getSize() / 1024L + StringDecoder2.decodeString(new byte[]{}, 30));
                    developerText.setText(appInfo.getDeveloper());

                    setSecondRowVisibility(View.GONE);
                } else {
                    // Ads that are not app-info ads get 8dp above and 23.33dp below the button;
                    // app-info ads keep the 6dp top margin from initContent.
                    downloadButton.setLayoutParams(downloadLayoutParams);
                }

                infoContainer.setLayoutParams(lp);
            }

            // 该样式隐藏按钮
            if (6 == adCallback.getAdStyle()) {
                downloadButton.setVisibility(View.GONE);
            }

        }

        // The tip view is added to mediaContainer in every layout once adCallback exists; the
        // returned view is kept in tipText and passed back in on the next call.
        tipText = TipViewUtil.addTipView(getContext(), mediaContainer, adModel, tipText, closeCallback);
    }

    @Override
    public void onClickView(View view, AdClickInfo clickInfo) {
        if (closeCallback != null) {

            if (clickInfo != null) {
                clickInfo.setDownX(-999).setDownY(-999).setUpX(-999).setUpY(-999)
                        .setRawX(0.0).setRawY(0.0).setInteractive(true).setClickScene(2)
                        .setRequestType(ClickRequestType.CLICK);
            }

            closeCallback.onClick(view, clickInfo);
        }
    }
}
