/*
 * Builds one ad tile laid out vertically and centred horizontally: a square icon, a one-line
 * description and a fixed-size action button. The constructors create the children through
 * initViews, and bindData later fills them from an ad item, taking the icon from a disk cache or
 * loading it asynchronously. Clicks on the tile, the icon or the button all go to one
 * ADWidgetClickListener, and each carries the tile's position. Tile clicks also carry the
 * coordinates saved in onTouchEvent, so that method must see the finger lift before the click is
 * dispatched.
 */
package com.vivo.mobilead.unified.base.view.widget;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem2;
import com.vivo.ad.appcard.ShapeUtils;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.model.click.ClickRequestType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.ADWidgetClickListener;
import com.vivo.mobilead.unified.base.view.clickable.NativeJumpAdViewD;
import com.vivo.mobilead.unified.base.view.clickable.GatedClickView;
import com.vivo.mobilead.util.AdCheckUtil;
import com.vivo.mobilead.util.DensityUtil2;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

public class ADWidgetItemView extends LinearLayout implements S8View {
    /**
     * True when the screen size type check in initViews matches; it makes the icon larger (58.3dp
     * instead of 48.6dp) and the button's top gap larger (8dp instead of 6dp).
     */
    private boolean smallScreen;
    private NativeJumpAdViewD iconView;
    private TextView descView;
    private GatedClickView actionButton;
    /**
     * Last lift point, relative to this view for touchX/touchY and to the screen for the raw pair;
     * only the tile's own click handler reads these values.
     */
    private float touchX;
    private float touchY;
    private float rawTouchX;
    private float rawTouchY;
    /**
     * Index of this tile, stamped on every forwarded click info; the listeners read it at click
     * time, so setting it after initViews still takes effect.
     */
    private int position;
    // 自定义点击事件
    private ADWidgetClickListener itemClickListener;
    private String presetText = StringDecoder.decode(new byte[]{}, 150);
    private String fallbackText = StringDecoder2.decode(new byte[]{}, 163);
    private String extraText = StringDecoder.decode(new byte[]{}, 10);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinates are stored before calling super because the superclass turns ACTION_UP
        // into the click, so onClick then reads this lift point; other actions keep the previous
        // values.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();

            rawTouchX = event.getRawX();
            rawTouchY = event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置点击事件监听器
     *
     * @param listener
     */
    public void setOnADWidgetItemClickListener(ADWidgetClickListener listener) {
        itemClickListener = listener;
    }

    private void initViews(Context context) {
        smallScreen = DensityUtil2.getScreenSizeType(context) == 1;

        // Tile-level click builds a CLICK request from the stored coordinates, truncating floats
        // to int (120.7 becomes 120), and adds the jump handling and area that NativeManager
        // reports for the view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    AdClickInfo info = new AdClickInfo();
                    // If building the info throws, the error is swallowed and the listener still
                    // receives the empty AdClickInfo created just above.
                    try {
                        info = AdClickInfo.create((int) rawTouchX, (int) rawTouchY, (int) touchX, (int) touchY, false,
                                        ClickRequestType.CLICK)
                                .setPosition(position).setHandlerJump(NativeManager.a().handlerJump(view))
                                .setArea(NativeManager.a().getArea(view));
                    } catch (Throwable throwable) {
                    }
                    itemClickListener.onADWidgetClick(view, info);
                }
            }
        });
        // 添加子视图
        iconView = new NativeJumpAdViewD(context, DensityUtil2.dp2px(context, 13.0f));
        // FIT_XY stretches any bitmap to fill the square icon bounds, so non-square images are
        // distorted rather than cropped.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconWidth;
        if (smallScreen) {
            iconWidth = DensityUtil2.dp2px(context, 58.3f);
        } else {
            iconWidth = DensityUtil2.dp2px(context, 48.6f);
        }
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);

        // The icon and the button build their own click info; these handlers only add the tile
        // position before forwarding it.
        iconView.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onADWidgetClick(View view, AdClickInfo info) {
                if (itemClickListener != null) {
                    info.setPosition(position);
                    itemClickListener.onADWidgetClick(view, info);
                }
            }
        });

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descView.setMaxEms(5);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 128)));
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtil2.dp2px(context, 6.0f);

        actionButton = new GatedClickView(context);
        actionButton.setBackground(ShapeUtils.getRoundedDrawable(context, 12f, StringDecoder.decode(new byte[]{}, 182)));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        actionButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 60)));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);
        LinearLayout.LayoutParams actionBtnLp = new LinearLayout.LayoutParams(DensityUtil2.dp2px(context, 67.0f),
                DensityUtil2.dp2px(context, 24.0f));
        actionBtnLp.topMargin = DensityUtil2.dp2px(context, 6.0f);
        if (smallScreen) {
            actionBtnLp.topMargin = DensityUtil2.dp2px(context, 8.0f);
        } else {
            actionBtnLp.topMargin = DensityUtil2.dp2px(context, 6.0f);
        }
        actionButton.setOnADWidgetClickListener(new ADWidgetClickListener() {
            @Override
            public void onADWidgetClick(View view, AdClickInfo info) {
                // Button clicks that arrive with a null info are dropped here instead of being
                // forwarded.
                if (itemClickListener != null && info != null) {
                    info.setPosition(position);
                    itemClickListener.onADWidgetClick(view, info);
                }
            }
        });

        // The order of the addView calls sets the vertical order: icon, then description, then
        // button.
        addView(iconView, iconViewParams);
        addView(descView, descParams);
        addView(actionButton, actionBtnLp);
    }


    /**
     * This is the only constructor that sets position; the attribute-based constructors leave it
     * at 0.
     */
    public ADWidgetItemView(Context context, int position) {
        this(context, null);
        this.position = position;
    }

    public ADWidgetItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADWidgetItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews(context);
    }

    /**
     * A null item returns early and leaves whatever was bound before unchanged. The icon URL,
     * description and button text all come from AdCheckUtil.
     */
    public void bindData(AdItem2 nativeAd) {
        if (nativeAd == null) {
            return;
        }

        final String mutualLogoUrl = AdCheckUtil.getIconUrl(nativeAd);
        String mutualDesc = AdCheckUtil.getDescription(nativeAd);
        String mutualButtonText = AdCheckUtil.getButtonText(getContext(), nativeAd);

        // 匹配后缀的图标通过图片加载器异步加载，否则从缓存读取
        boolean needsLoader = !TextUtils.isEmpty(mutualLogoUrl) && mutualLogoUrl.endsWith(StringDecoder2.decode(new byte[]{}, 115));
        // An empty URL also takes this synchronous path; when the cache has no bitmap, a bundled
        // placeholder image is shown instead.
        if (!needsLoader) {
            Bitmap bitmap = DiskCache.getInstance().decodeBitmap(mutualLogoUrl);
            if (bitmap == null) {
                iconView.setImageBitmap(ImageUtils.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 108)));
            } else {
                iconView.setImageBitmap(bitmap);
            }
        } else {
            // Both loader callbacks use post, so the icon update runs on the UI thread through the
            // view's message queue; a failed load shows a placeholder image.
            ImageLoader.getInstance().loadImage(mutualLogoUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, byte[] rawData, File file) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            iconView.loadImage(rawData, file);
                        }
                    });
                }

                @Override
                public void onFail(VivoAdError error) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            iconView.setImageBitmap(
                                    ImageUtils.getBitmap(getContext(), StringDecoder.decode(new byte[]{}, 252)));
                        }
                    });
                }
            });
        }

        // The text is set right away, without waiting for an asynchronous icon load to finish.
        descView.setText(mutualDesc);
        actionButton.setText(mutualButtonText);
    }
}
