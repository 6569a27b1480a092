/*
 * Builds an ad card: a rounded vertical column holding an icon, a row with app name, version and
 * size, a one-line two-colour title, an action button and, once data arrives, an AdContentView.
 * The constructor creates every child except the content view's place in the column. setAdData
 * then fills the children, adds the content view and recolours the title through updateDescText.
 * Touch coordinates are recorded in onInterceptTouchEvent on ACTION_UP and read by the card and
 * icon click listeners, which report area 4. The button reports area 3. A one-shot pre-draw
 * listener runs AdViewCheckUtil once per attach. onLayout sizes the column from the orientation
 * chosen by setLayoutOrientation.
 */
package com.vivo.mobilead.unified.base.view.card;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appcard.ShapeUtils;
import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdSubItem;
import com.vivo.ad.view.AdFeedbackDialog.AdFeedbackListener;
import com.vivo.ad.view.AdViewClickListener;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.AdContentView;
import com.vivo.mobilead.unified.base.view.clickable.BaseClickAdViewK;
import com.vivo.mobilead.unified.base.view.clickable.IndexedClickView;
import com.vivo.mobilead.unified.base.view.clickable.LinearClickLayout;
import com.vivo.mobilead.util.AdCheckUtil;
import com.vivo.mobilead.util.AdDataUtil;
import com.vivo.mobilead.util.AdViewCheckUtil;
import com.vivo.mobilead.util.ClickCheckUtil;
import com.vivo.mobilead.util.ColorUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.PackageUtil;
import com.vivo.mobilead.util.ViewLocationUtil;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;

public class AdCardLayout extends LinearLayout {

    /**
     * Stays null until setAdData; the click listeners pass it on as is, and updateDescText skips
     * its installed-app branch while it is null.
     */
    private AdItem2 adData = null;
    private LinearClickLayout rootLayout = null;
    private IndexedClickView iconView;
    private TextView titleView, appNameView, versionView, sizeView;
    private LinearLayout infoLayout;
    private BaseClickAdViewK actionButton;
    private AdContentView contentView;
    private AdViewClickListener btnClickListener;
    private AdFeedbackListener permissionDialogListener;
    /**
     * The four touch fields are public and hold the last ACTION_UP seen by onInterceptTouchEvent.
     * Raw values are screen coordinates, the others are relative to this layout. All are 0 before
     * the first tap.
     */
    public int touchRawX;
    public int touchRawY;
    public int touchX;
    public int touchY;

    /**
     * 标题内容
     */
    private String descText = StringDecoder.decodeString(new byte[]{}, 113);

    /**
     * Read only in onLayout: HORIZONTAL gives a full-width column and an 18dp title, VERTICAL a
     * 233dp column and a 16dp title.
     */
    private int orientation = LinearLayout.HORIZONTAL;

    /**
     * 分隔符
     * 用于分割 高亮色 和 普通色的字符串
     */
    private String separator = StringDecoder2.decodeString(new byte[]{}, 125);

    /**
     * Removes itself before checking, so the check runs on the first frame after each attach only,
     * and returns true so that frame still draws.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            AdCardLayout.this.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            AdViewCheckUtil.check(AdCardLayout.this.getContext(),
                    adData,
                    appNameView,
                    String.valueOf(appNameView.getText()),
                    actionButton,
                    rootLayout);
            return true;
        }
    };

    public AdCardLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also removes it here, because a view detached before its first frame would otherwise
        // keep the listener registered.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only records coordinates and never intercepts, since super decides. Children still get
        // the event, and their click callbacks run after ACTION_UP, so they read the coordinates
        // of the same tap.
        if (ev.getAction() == MotionEvent.ACTION_UP) { // 获取坐标信息
            touchRawX = (int) ev.getRawX();
            touchRawY = (int) ev.getRawY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The width is written straight into the existing params, with no requestLayout call, so
        // it takes effect on a later layout pass. Orientation values other than the two handled
        // leave the width and title size as they are.
        if (rootLayout != null && rootLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams rootLayoutLayoutParams = (LayoutParams) rootLayout.getLayoutParams();
            if (orientation == LinearLayout.HORIZONTAL) {
                rootLayoutLayoutParams.width = LayoutParams.MATCH_PARENT;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if (orientation == LinearLayout.VERTICAL) {
                rootLayoutLayoutParams.width = DensityUtil2.dp2px(getContext(), 233);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    /**
     * 初始化布局以及视图
     */
    private void initLayout() {
        // Gives the card its own id from ViewLocationUtil.
        setId(ViewLocationUtil.generateViewId());
        //根布局
        rootLayout = new LinearClickLayout(getContext());
        DensityUtil2.dp2px(getContext(), 199.33333f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        int padding = DensityUtil2.dp2px(getContext(), 15);
        this.setPadding(padding, padding, padding, padding);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackground(ShapeUtils.createCardBackground(getContext(), 16, StringDecoder.decodeString(new byte[]{}, 122)));
        addView(rootLayout);
        //图标
        initIconView();
        //应用名称版本等信息
        initInfoViews(getContext());
        //标题
        initTitleView();
        //按钮
        initActionButton();
        // Tapping the card background reports area code 4, the same as the icon. Nothing is
        // reported when no listener is set or ClickCheckUtil.canClick rejects the ad.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnClickListener != null) {
                    if (ClickCheckUtil.canClick(adData)) {
                        AdClickInfo clickInfo = new AdClickInfo();
                        // If building the click info throws, the empty AdClickInfo from above is
                        // sent instead, so the click is still reported.
                        try {
                            clickInfo = AdClickInfo.create(touchRawX, touchRawY, touchX, touchY, false, ClickRequestType.DEFAULT)
                                    .setHandlerJump(NativeManager.getInstance().handlerJump(view))
                                    .setArea(NativeManager.getInstance().getArea(view));
                        } catch (Exception e) {
                        }
                        btnClickListener.onViewClick(adData, clickInfo, 4);
                    }
                }
            }
        });

        //初始化contentView
        contentView = new AdContentView(getContext());
    }

    private void initIconView() {
        //图标
        iconView = new IndexedClickView(getContext(), DensityUtil2.dp2px(getContext(), 12));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconWidth = DensityUtil2.dp2px(getContext(), 50);
        int iconHeight = iconWidth;
        LayoutParams iconLayoutParams = new LayoutParams(iconWidth, iconHeight);
        iconLayoutParams.gravity = Gravity.CENTER;
        iconLayoutParams.topMargin = DensityUtil2.dp2px(getContext(), 15);
        if (rootLayout != null){
            rootLayout.addView(iconView, iconLayoutParams);
        }

        // Same reporting as the card background, but the jump and area values come from the icon
        // view itself.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnClickListener != null) {
                    if (ClickCheckUtil.canClick(adData)) {
                        AdClickInfo clickInfo = new AdClickInfo();
                        try {
                            clickInfo = AdClickInfo.create(touchRawX, touchRawY, touchX, touchY, false, ClickRequestType.DEFAULT)
                                    .setHandlerJump(NativeManager.getInstance().handlerJump(v))
                                    .setArea(NativeManager.getInstance().getArea(v));
                        } catch (Exception e) {
                        }
                        btnClickListener.onViewClick(adData, clickInfo, 4);
                    }
                }
            }
        });
    }

    private void initInfoViews(Context context) {
        //布局参数
        LayoutParams paramsWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //应用名称
        appNameView = new TextView(context);
        //版本号
        versionView = new TextView(context);
        //大小
        sizeView = new TextView(context);
        //设置字体大小
        int textSize = 13;
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        appNameView.setMaxLines(1);
        // Max ems and end ellipsis keep the single-line name at up to 5 ems and the version at up
        // to 9, so the row stays on one line.
        appNameView.setMaxEms(5);
        appNameView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setMaxLines(1);
        versionView.setMaxEms(9);
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        //设置字体颜色
        appNameView.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 168)));
        versionView.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 23)));
        sizeView.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 161)));
        paramsWrap.rightMargin = DensityUtil2.dp2px(context, 5);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtil2.dp2px(context, 5);
        infoLayout = new LinearLayout(context);
        infoLayout.addView(appNameView, paramsWrap);
        infoLayout.addView(versionView, paramsWrap);
        infoLayout.addView(sizeView);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setGravity(Gravity.CENTER);
        LayoutParams infoLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        infoLayoutParams.gravity = Gravity.CENTER;
        infoLayoutParams.topMargin = DensityUtil2.dp2px(getContext(), 10);
        if (rootLayout != null){
            rootLayout.addView(infoLayout, infoLayoutParams);
        }
    }

    private void initTitleView() {
        //标题
        titleView = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.topMargin = DensityUtil2.dp2px(getContext(), 10);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = DensityUtil2.dp2px(getContext(), 10);
        titleView.setPadding(padding, 0, padding, 0);
        // Runs before any data is set, so adData is null here and the title shows the default
        // descText in the three colours.
        updateDescText();
        rootLayout.addView(titleView, titleParams);
    }

    private void initActionButton() {
        actionButton = new BaseClickAdViewK(getContext());
        // The 41.33dp height is rounded to whole pixels through dp2pxRound; the button spans the
        // column less 15dp on each side.
        int actionButtonHeight = DensityUtil2.dp2pxRound(getContext(), 41.33f);
        LayoutParams buttonAdParams = new LayoutParams(LayoutParams.MATCH_PARENT, actionButtonHeight);

        //按钮边距
        int actionTop = DensityUtil2.dp2px(getContext(), 10);
        int actionLeft = DensityUtil2.dp2px(getContext(), 15);
        buttonAdParams.topMargin = actionTop;
        buttonAdParams.leftMargin = actionLeft;
        buttonAdParams.rightMargin = actionLeft;
        buttonAdParams.bottomMargin = actionTop;
        rootLayout.addView(actionButton, buttonAdParams);
        // Button clicks come with click info built by the button itself and report area code 3.
        // They are dropped when the listener, the ad or that info is null.
        actionButton.setOnAWClickListener(new ADWidgetClickListener() {
            @Override
            public void onClick(View view, AdClickInfo clickInfo) {
                if (btnClickListener != null && adData != null && clickInfo != null) {
                    btnClickListener.onButtonClick(adData, clickInfo, 3);
                }
            }
        });
    }
    
    /**
     * Adds contentView to rootLayout at the end, so this is meant to be called once per instance.
     * Adding the same child a second time makes addView throw IllegalStateException.
     */
    public void setAdData(AdItem2 adData) {
        this.adData = adData;

        //加载图标
        if (iconView != null) {
            ImageLoader.getInstance().loadImage(AdCheckUtil.getIconUrl(adData), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, final Bitmap bitmap) {
                    // post queues the change on the view's UI thread, whatever thread the loader
                    // calls back on. A null bitmap leaves the icon unchanged.
                    AdCardLayout.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if (bitmap != null) {//防空判断
                                iconView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onGifLoaded(String url, final byte[] gif, final File file) {
                    super.onGifLoaded(url, gif, file);
                    AdCardLayout.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Returns only when both the byte data and the file are null;
                            // otherwise the overlay colour is applied before the GIF data is
                            // handed over.
                            if (gif == null&&file==null) {//防空判断
                                return;
                            }
                            iconView.setGifRoundWithOverlayColor(ColorUtil.parseColor(StringDecoder2.decodeString(new byte[]{}, 247)));
                            iconView.setGifData(gif,file);
                        }
                    });
                }
            });
        }

        // 填充应用名称、版本号和大小
        if (AdDataUtil.hasAppInfo(this.adData)) {
            // Any exception while reading app info is swallowed, leaving the three text views as
            // they were.
            try {
                AdAppInfo appInfo = this.adData.getAppInfo();

                if (appInfo != null) {
                    appNameView.setText(appInfo.getAppName());
                    versionView.setText(StringDecoder2.decodeString(new byte[]{}, 207) + appInfo.getVersionName());
                    // Integer division truncates: a size of 1500 shows as 1, and 2560000 shows as
                    // 2500, followed by the fixed suffix.
                    sizeView.setText((appInfo.getSize() / 1024) + StringDecoder.decodeString(new byte[]{}, 66));
                }

            } catch (Exception e) {
            }
        }

        // The button text comes from the ad data before the style is updated and the colour and
        // typeface are overridden.
        actionButton.setText(this.adData);
        actionButton.updateStyle();
        actionButton.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 235)));
        // Without a button colour in the ad, a gradient of two fixed colours is used; otherwise a
        // round drawable in the ad's colour. Both use 30 as the corner argument.
        if (TextUtils.isEmpty(AdCheckUtil.getButtonBgColor(adData))) {
            actionButton.setBackground(ShapeUtils.createGradientDrawable(getContext(), 30, StringDecoder.decodeString(new byte[]{}, 90), StringDecoder2.decodeString(new byte[]{}, 135)));
        } else {
            actionButton.setBackground(ShapeUtils.createRoundDrawable(getContext(), 30, AdCheckUtil.getButtonBgColor(adData)));
        }
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //使用第一条文案作为标题
        if (this.adData != null &&
                this.adData.getContentInfo() != null &&
                this.adData.getContentInfo().getTextItems() != null) {
            // The title is refreshed only when the first text item has non-empty text; otherwise
            // the earlier title stays. updateDescText may then replace that text with the
            // installed-app wording.
            List<AdSubItem> tractItems = this.adData.getContentInfo().getTextItems();
            if (tractItems != null && tractItems.size() > 0) {
                AdSubItem item = tractItems.get(0);
                if (item != null && item.getText() != null && !item.getText().isEmpty()) {
                    descText = item.getText();
                    updateDescText();
                }
            }
        }

        // When DensityUtil2.getOrientation returns 1, contentView receives true; for any other
        // value it receives false. The last argument is an empty string in both cases.
        if (DensityUtil2.getOrientation(getContext()) == 1) {
            contentView.setData(this.adData, true, "");
        } else {
            contentView.setData(this.adData, false, "");
        }

        LayoutParams contentViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.gravity = Gravity.CENTER;
        contentViewLayoutParams.bottomMargin = DensityUtil2.dp2px(getContext(), 13);
        rootLayout.addView(contentView, contentViewLayoutParams);
    }

    public void setBtnClick(AdViewClickListener btnClick) {
        this.btnClickListener = btnClick;
    }

    /**
     * Skips requestLayout when the value is unchanged; onLayout applies the new width and title
     * size.
     */
    public void setLayoutOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /**
     * Stored and also passed on to contentView, which exists from construction on.
     */
    public void setPermissionDialogListener(AdFeedbackListener permissionDialogListener) {
        this.permissionDialogListener = permissionDialogListener;
        if (contentView != null) {
            contentView.setPermissionDialogListener(permissionDialogListener);
        }
    }

    /**
     * 设置Ｔｅｘｔ内容
     */
    private void updateDescText() {
        // When the ad's package is installed, the title becomes fixed text. The first text item is
        // also changed in place: its type becomes 10 and its text is replaced, and that change
        // stays on the ad data object.
        if (adData != null &&
                adData.getAppInfo() != null &&
                adData.getContentInfo() != null &&
                PackageUtil.isInstalled(getContext(), adData.getAppInfo().getPackageName())) {
            descText = StringDecoder.decodeString(new byte[]{}, 243);
            List<AdSubItem> tractItems = adData.getContentInfo().getTextItems();
            if (tractItems != null && tractItems.size() > 0) {
                AdSubItem item = tractItems.get(0);
                if (item != null && item.getText() != null && !item.getText().isEmpty()) {
                    item.setType(10);
                    item.setText(StringDecoder.decodeString(new byte[]{}, 211));
                }
            }
        }

        // Appends the separator when missing. The contains check and indexOf agree, so symbolIndex
        // is never -1 after this and the branch below always runs.
        if (!descText.contains(separator)) {
            descText = descText + separator;
        }
        SpannableStringBuilder tractSpan = new SpannableStringBuilder(descText);
        int symbolIndex = descText.indexOf(separator);
        // Three colour ranges: [0, symbolIndex) is highlighted, the two characters starting at
        // symbolIndex take the separator colour, and the rest takes the content colour. For
        // example, a title of "Title" with the separator appended puts it at index 5, so indices 0
        // to 4 are highlighted.
        if (symbolIndex != -1) {
            /**
             * 设置文字高亮色
             */
            tractSpan.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 232))),
                    0,
                    symbolIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            /**
             * 分隔符的字体颜色
             */
            tractSpan.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 207))),
                    symbolIndex,
                    symbolIndex + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            /**
             * 设置内容颜色
             */
            tractSpan.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 245))),
                    symbolIndex + 2,
                    descText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The title is set only here, so each call restyles the whole text from descText.
            titleView.setText(tractSpan);
        }
    }
}
