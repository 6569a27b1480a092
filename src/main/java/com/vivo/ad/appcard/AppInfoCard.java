/*
 * Builds a centred, vertical app card: icon, title, description, a hidden extra-text line, and a
 * horizontal score row holding a star rating, download count and app size separated by thin
 * dividers. The constructors create and attach every child view once, through initView and then
 * initExtraView. After that, the public setters only change text, images, listeners or visibility,
 * so they can be called in any order once the card exists. showExtraText swaps the description out
 * for the extra line. The score row is hidden with INVISIBLE, so it keeps its space.
 */
package com.vivo.ad.appcard;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.IndexedClickView;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ImageUtils;

import java.io.File;

public class AppInfoCard extends LinearLayout {

    /**
     * Clickable icon; setIconClick attaches an ad click listener to it.
     */
    private IndexedClickView iconView;
    private StarRatingView ratingView;

    private TextView titleView;
    private TextView descView;
    private TextView extraTextView;

    private TextView appSizeView;
    private TextView downloadCountView;
    private LinearLayout scoreLayout;

    /**
     * Layout params built in initView: titleParams, descParams and scoreParams are attached to the
     * title, description and score row.
     */
    private LayoutParams titleParams;
    private LayoutParams descParams;
    private LayoutParams scoreParams;
    private LayoutParams bottomParams;

    public AppInfoCard(Context context) {
        this(context, null);
    }

    public AppInfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so initView runs exactly once per instance and
     * every view field is set before any setter can be called.
     */
    public AppInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order of the addView calls at the end sets the vertical order: icon, title, description,
     * extra text, score row.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // 图标
        iconView = new IndexedClickView(context, DensityUtil2.dp2px(context, 16.0F));
        // The icon is a fixed 60dp square; the 16dp value passed to IndexedClickView is handled
        // inside that class.
        LayoutParams iconParams  = new LayoutParams(DensityUtil2.dp2px(context, 60.0F), DensityUtil2.dp2px(context, 60.0F));
        iconView.setLayoutParams(iconParams);

        // 标题
        titleView = new TextView(context);
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DensityUtil2.dp2px(context, 17.0F);
        titleView.setLayoutParams(titleParams);
        // With a single line and END ellipsizing, a title wider than 181dp is cut off with an
        // ellipsis instead of wrapping.
        titleView.setMaxWidth(DensityUtil2.dp2px(context, 181.0F));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(Typeface.create(StringDecoder2.decodeString(new byte[]{}, 6), Typeface.NORMAL));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
        titleView.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 228)));


        // 描述
        descView = new TextView(context);
        descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtil2.dp2px(context, 10.0F);
        descView.setLayoutParams(descParams);
        // The size is converted to pixels first and set in px units, which gives the same result
        // as 15 in dip units.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.dp2px(context, 15.0F));
        descView.setMaxLines(2);
        descView.setMaxWidth(DensityUtil2.dp2px(context, 260.0F));
        // At 0.7 alpha the description draws at 70% opacity, dimmer than the title.
        descView.setAlpha(0.7f);
        descView.setGravity(Gravity.CENTER);
        descView.setIncludeFontPadding(false);
        descView.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 245)));


        // 分数
        scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
        scoreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scoreParams.topMargin = DensityUtil2.dp2px(context, 10.0F);
        scoreLayout.setLayoutParams(scoreParams);

        ratingView = new StarRatingView(context);
        View scoreV1 = new View(context);
        View scoreV2 = new View(context);
        // Both dividers are 1dp wide and 8dp tall with 8dp on each side, and they share this one
        // params object.
        LayoutParams scoreVParams = new LayoutParams(DensityUtil2.dp2px(context, 1.0F), DensityUtil2.dp2px(context, 8.0F));
        scoreVParams.leftMargin = DensityUtil2.dp2px(context, 8.0F);
        scoreVParams.rightMargin = DensityUtil2.dp2px(context, 8.0F);
        scoreV1.setLayoutParams(scoreVParams);
        scoreV1.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 177)));
        scoreV2.setLayoutParams(scoreVParams);
        scoreV2.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 64)));


        // 下载量
        downloadCountView = new TextView(context);
        downloadCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.dp2px(context, 15.0F));
        downloadCountView.setTextColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 150)));

        Drawable singleDrawable = ImageUtils.getDrawable(context, StringDecoder.decodeString(new byte[]{},134));
        if (singleDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // here, scaled through dp2px, or the icon would not size as intended.
            singleDrawable.setBounds(0, 0, DensityUtil2.dp2px(context,singleDrawable.getMinimumWidth()),
                    DensityUtil2.dp2px(context,singleDrawable.getIntrinsicHeight()));
            downloadCountView.setCompoundDrawables(null, null, singleDrawable, null);
            downloadCountView.setCompoundDrawablePadding(DensityUtil2.dp2px(context, 4.0F));
        }

        // app size
        appSizeView = new TextView(context);
        appSizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil2.dp2px(context, 15.0F));
        appSizeView.setTextColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 114)));

        // add view
        scoreLayout.addView(ratingView);
        scoreLayout.addView(scoreV1);
        scoreLayout.addView(downloadCountView);
        scoreLayout.addView(scoreV2);
        scoreLayout.addView(appSizeView);

        bottomParams = new LayoutParams(DensityUtil2.dp2px(context, 200.0F), DensityUtil2.dp2px(context, 41.0F));
        bottomParams.topMargin = DensityUtil2.dp2px(context, 20.0F);

        addView(iconView);
        addView(titleView);
        addView(descView);
        initExtraView();
        addView(scoreLayout);
    }

    private void initExtraView() {
        extraTextView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = DensityUtil2.dp2px(getContext(), 10.0F);
        extraTextView.setLayoutParams(layoutParams);
        extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        extraTextView.setLines(1);
        extraTextView.setEllipsize(TextUtils.TruncateAt.END);
        extraTextView.setTypeface(Typeface.DEFAULT_BOLD);
        extraTextView.setPadding(DensityUtil2.dp2px(getContext(), 10.0F), 0, DensityUtil2.dp2px(getContext(), 10.0F), 0);
        // The extra line starts GONE so it takes no space until showExtraText makes it visible.
        extraTextView.setVisibility(GONE);
        addView(extraTextView, layoutParams);
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getTvTitle() {
        return titleView;
    }

    /**
     * Integer division drops the remainder before the suffix is added; for example, 5,000,000
     * becomes 4882.
     */
    public void setAppSize(long appSize) {
        try {
            appSizeView.setText((appSize / 1024) + StringDecoder.decodeString(new byte[]{},216));
        } catch (Exception exception) {
        }
    }

    public void setDesc(String content) {
        descView.setText(content);
    }

    public void setDownloadCount(String downloadCount) {
        downloadCountView.setText(downloadCount);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    /**
     * A null listener, or a missing icon, returns early and leaves any listener set earlier in
     * place.
     */
    public void setIconClick(final ADWidgetClickListener listener) {
        if (listener == null) {
            return;
        }
        if (iconView == null) {
            return;
        }
        // The anonymous wrapper forwards each click unchanged, passing the container view and
        // click info to the caller's listener.
        iconView.setOnADWidgetClickListener(new ADWidgetClickListener() {

            @Override
            public void onClick(View adContainer, AdClickInfo clickInfo) {
                listener.onClick(adContainer, clickInfo);
            }
        });
    }

    /**
     * Loading from bytes or a file is left entirely to IndexedClickView.
     */
    public void setIconData(byte[] bytes, File file) {
        iconView.loadImage(bytes, file);
    }

    /**
     * INVISIBLE rather than GONE keeps the row's height, so hiding it does not shift the views
     * above it; false does the same as hideScoreLayout.
     */
    public void setLlScoreState(boolean show) {
        if (show) {
            scoreLayout.setVisibility(VISIBLE);
        } else {
            scoreLayout.setVisibility(INVISIBLE);
        }
    }

    public void setScore(float score) {
        ratingView.setRating(score);
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void hideScoreLayout() {
        scoreLayout.setVisibility(INVISIBLE);
    }

    /**
     * The description is set to GONE so the extra line takes its place. Nothing in this class
     * makes the description visible again.
     */
    public void showExtraText(SpannableStringBuilder content) {
        extraTextView.setText(content);
        extraTextView.setVisibility(VISIBLE);
        descView.setVisibility(GONE);
    }

}
