/*
 * A banner ad view that shows either a bitmap or a supplied child view inside a RatioLayout
 * container, with a stretched placeholder drawable layered over the creative image and an action
 * row pinned bottom-right. onShown runs first: it calls initLayout to inflate one of two layouts
 * by the ad item's layout type, then binds the views, fills the title, content and subtitle texts
 * from config, and wires listeners. After that, setBitmap or addChildView fills the container;
 * both need container and actionRow from onShown. trackEvent reveals the hidden close button,
 * immediately or after a timeout, and starts a pulsing animation. close recycles whatever bitmap
 * currentBitmap holds.
 */
package app.ads.core.view.nativead;

import app.imagecache.ImageLoader;
import app.cache.util.AppLogger;
import ad.nativead.AdViewHost;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ads.view.overlay.AdBannerView;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

/**
 * 广告View 支持图片和自定义子视图
 */
public class CacheKeyHasher extends AdBannerView {

    /**
     * Holds either the RGB_565 copy made in setBitmap or the bitmap delivered by the async loader
     * in populateContainer; close() recycles whichever one is here.
     */
    public Bitmap currentBitmap;
    /**
     * 容纳媒体内容的容器布局
     */
    public RatioLayout container;
    /**
     * 广告标题
     */
    public TextView titleText;
    /**
     * 父布局
     */
    public View contentView;
    /**
     * 关闭按钮
     */
    public ImageView closeButton;
    /**
     * 内容文本和副标题文本
     */
    public TextView contentText, subtitleText;
    /**
     * 放在容器右下角的横向布局
     */
    public LinearLayout actionRow;
    // 当前布局类型（由广告数据确定）
    public int mode;
    // 布局资源ID
    public int layoutResId;

    public CacheKeyHasher(@NonNull Context context, @NonNull ViewConfig config) {
        super(context, config);
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decodeString(new byte[]{}, 83);
    }

    @Override
    public boolean isLoaded() {
        // Besides answering true, this sets full-size, centered FrameLayout params on the view as
        // a side effect.
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        vp.gravity = Gravity.CENTER;
        setLayoutParams(vp);
        return true;
    }

    /**
     * 显示广告
     *
     * @param bitmap 图片
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        // Layering order: populateContainer adds the creative image and the e6 placeholder, then
        // this full-size image of the original bitmap goes above them, and actionRow goes last so
        // it sits on top at bottom-right.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.of7);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.CENTER;
        // The copy is owned by this view and freed in close(); because it is non-null,
        // populateContainer takes its preloaded-bitmap branch.
        currentBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        populateContainer(container, currentBitmap);
        container.addView(imageView, p);
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // actionRow can have only one parent, so only one of setBitmap or addChildView may run
        // after each onShown; a second addView of the same row would throw IllegalStateException.
        container.addView(actionRow, rp);
        addSourceAndIcon(actionRow);
    }

    @Override
    public void close() {
        super.close();
        // The null and isRecycled checks make repeated close() calls harmless, and clearing the
        // field stops a later close from touching the freed bitmap.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    /**
     * 根据广告数据选择布局类型
     */
    public final void initLayout() {
        // Only layout types 16 and 17 are recognised. For example, type 5 falls to default: mode
        // becomes 16, the vzu layout is used and the issue is reported on the ad item.
        mode = adItem.getLayoutType();
        switch (mode) {
            case 16:
                layoutResId = R.layout.vzu;
                break;
            case 17:
                layoutResId = R.layout.qth;
                break;
            default:
                mode = 16;
                adItem.reportIssue(StringDecoder2.decodeString(new byte[]{}, 215), StringDecoder.decodeString(new byte[]{}, 49));
                layoutResId = R.layout.vzu;
                break;
        }
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        vp.gravity = Gravity.CENTER;
        // Inflating with a null parent drops the root's own layout params, so vp decides the size:
        // match parent width, wrap content height, centered.
        addView(LayoutInflater.from(getContext()).inflate(layoutResId, null), vp);
        setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 6)));
        // contentView must be found here, because onShown's builder and the global-layout listener
        // in setupListeners both depend on it.
        contentView = findViewById(R.id.slw);
    }

    @Override
    public void onShown() {
        // Must come first: every findViewById below searches the layout this call inflates.
        initLayout();
        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(contentView);
        builder.setPaddingEnd(R.id.j7l);
        builder.setPaddingStart(R.id.u3a);
        builder.setTextSize(R.id.ei9);
        builder.setMarginEnd(R.id.title_text);
        builder.setMarginStart(R.id.xnd);
        // The builder gets five view ids from the inflated layout and is kept as adSession. The
        // ei9 id passed here is the one actionRow is given below.
        this.adSession = builder;

        closeButton = findViewById(R.id.kit);
        // A fresh row is made on each onShown; it stays detached until setBitmap or addChildView
        // adds it to the container.
        actionRow = new LinearLayout(getContext());
        titleText = findViewById(R.id.title_text);
        container = findViewById(R.id.u3a);
        contentText = findViewById(R.id.xnd);
        subtitleText = findViewById(R.id.j7l);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);//设置横向排列
        actionRow.setId(R.id.ei9);
        // 登记子视图
        childViews.add(contentView);
        childViews.add(container);
        childViews.add(subtitleText);

        String title = "";
        // Empty config content leaves contentText INVISIBLE rather than GONE, so its space in the
        // layout is kept.
        if (!TextUtils.isEmpty(config.getContent())) {
            title = config.getContent();
        }
        if (!TextUtils.isEmpty(title)) {
            contentText.setText(title);
        } else {
            contentText.setVisibility(View.INVISIBLE);
        }
        // Both the configured subtitle and the fallback pass through formatText, whose result
        // depends on the mode set by initLayout.
        String s = config.getSubtitle();
        if (!TextUtils.isEmpty(s)) {
            s = formatText(s);
        } else {
            s = formatText(StringDecoder.decodeString(new byte[]{}, 143));
        }
        subtitleText.setText(s);
        // titleText may be absent from the inflated layout; it is filled and registered as a child
        // view only when found.
        if (titleText != null) {
            s = config.getTitle();
            if (TextUtils.isEmpty(s)) {
                s = StringDecoder2.decodeString(new byte[]{}, 29);
            }
            titleText.setText(s);
            childViews.add(titleText);
        }
        setupListeners(subtitleText);
        // Hidden until trackEvent shows it.
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addChildView(View child) {
        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rp.gravity = Gravity.CENTER;
        // Sets the container ratio to 1.6 before anything is added.
        container.setRatio(1.6F);
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 254), StringDecoder.decodeString(new byte[]{}, 105) + 1.6F);
        // Passes the icon bitmap from config; when it is null, populateContainer falls back to
        // loading from the URL pickText returns.
        populateContainer(container, config.getIconBitmap());
        // A ConstraintLayout child keeps its own layout params; any other child is forced to full
        // size and centered.
        if (child instanceof ConstraintLayout) {
            container.addView(child);
        } else {
            container.addView(child, rp);
        }
        FrameLayout.LayoutParams btnp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(actionRow, btnp);
        addSourceAndIcon(actionRow);
    }

     /**
     * 设置监听器
     *
     * @param actionButton 按钮
     */
    public final void setupListeners(TextView actionButton) {
        // 整个视图点击
        this.setOnClickListener(new OnClickListener() {
            // Setting a listener makes the whole view clickable, so taps on the ad background are
            // consumed with no action.
            @Override
            public void onClick(View v) {
            }
        });

        // 添加检测事件监听器
        config.registerListener(new AdController.DetectionException() {
        });

        // Stretches the l2o view to at least contentView's size. With content 1080x600 and the
        // child at 1080x400, the child is set to 1080x600. On the next pass the sizes match, so
        // the listener removes itself. Until then it runs on every layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int composeWidth = contentView.getWidth();
                int composeHeight = contentView.getHeight();
                View c = contentView.findViewById(R.id.l2o);
                ViewGroup.LayoutParams layoutParams = c.getLayoutParams();
                int width = c.getWidth();
                int height = c.getHeight();
                if(width < composeWidth || height < composeHeight){
                    layoutParams.width = composeWidth;
                    layoutParams.height = composeHeight;
                    c.setLayoutParams(layoutParams);
                }else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // close() also recycles currentBitmap, so the bitmap must not be drawn after this button
        // is tapped.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 格式化文本
     *
     * @param actionButtonText 文本
     * @return 格式化后的文本
     */
    public final String formatText(String actionButtonText) {
        // Only four-character input in mode 16 changes: "ABCD" becomes "AB", the StringDecoder2
        // value, then "CD". Null, empty, other lengths, or mode 17 are returned unchanged.
        String text = actionButtonText;
        if (!TextUtils.isEmpty(actionButtonText) && actionButtonText.length() == 4) {
            if (mode == 16)
                text = actionButtonText.substring(0, 2) + StringDecoder2.decodeString(new byte[]{}, 77) + actionButtonText.substring(2);
        }
        return text;
    }

     /**
     * 填充容器
     *
     * @param container 媒体容器
     * @param bitmap    图片
     */
    public final void populateContainer(RatioLayout container, Bitmap bitmap) {
        ImageView imageView;
        // With a bitmap, the creative image is added first and the e6 drawable is stretched over
        // it with FIT_XY.
        if (bitmap != null) {
            // 如果有预加载的位图，直接使用
            imageView = createImage(getContext(), bitmap);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.e6);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // 没有预加载位图，显示占位符并异步加载
            String url = pickText();
            if (!TextUtils.isEmpty(url)) {
                // 创建图片视图并添加到容器
                ImageView creativeImageView = createImage(getContext(), null);
                container.addView(creativeImageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView cocImageView = new ImageView(getContext());
                cocImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                cocImageView.setImageResource(R.drawable.e6);
                container.addView(cocImageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                loadImage(url, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String key, Bitmap bitmap) {
                        // 检查广告数据是否存在
                        if (adItem == null) {
                            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 207), StringDecoder.decodeString(new byte[]{}, 152));
                            return;
                        }

                        // A null bitmap is treated like a failure: the container gets a background
                        // color and the creative view stays empty.
                        if (bitmap == null) {
                            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 93), StringDecoder.decodeString(new byte[]{}, 154));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 7)));
                            return;
                        }

                        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 60), StringDecoder.decodeString(new byte[]{}, 3));
                        // This loader-supplied bitmap is not copied, yet close() will recycle it
                        // as well.
                        currentBitmap = bitmap;
                        // 设置图片
                        creativeImageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String key, String error) {
                        // 检查广告数据是否存在
                        if (adItem == null) {
                            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 232), StringDecoder2.decodeString(new byte[]{}, 97));
                            return;
                        }

                        // 处理错误，显示错误占位
                        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 131), StringDecoder2.decodeString(new byte[]{}, 149) + error);
                        container.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 62)));
                    }
                });
            } else {
                // URL为空，显示默认背景色
                container.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 88)));
            }
        }
        // Logged on every path, including the empty-URL one.
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 106), StringDecoder2.decodeString(new byte[]{}, 150));
    }

    @Override
    public void trackEvent(AdViewHost event, String key) {
        super.trackEvent(event, key);
        // The timeout is used as milliseconds by postDelayed. For example, 3000 shows the close
        // button about 3 s later; zero or a negative value shows it at once.
        int closeDelay = getTimeout(adItem);
        if (closeDelay > 0) {
            // 使用 Handler 延迟显示关闭按钮
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示关闭按钮
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, closeDelay);
        } else {
            // 直接显示关闭按钮
            closeButton.setVisibility(View.VISIBLE);
        }
        // 按钮缩放动画
        View actionButton = contentView.findViewById(R.id.btn_layout);
        // Each animator runs 1f to 0.8f and back on btn_layout, repeating forever. The set's 1000
        // ms duration applies to both children, so the button pulses once per second.
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionButton, StringDecoder2.decodeString(new byte[]{}, 94), 1f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionButton, StringDecoder.decodeString(new byte[]{}, 108), 1f, 0.8f, 1f);
        // 无限重复
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        // 动画时长
        scaleSet.setDuration(1000);
        // 同时执行 scale X 和 Y
        scaleSet.play(scaleX).with(scaleY);

        // Kept in the inherited animator field rather than a local, so the running set stays
        // reachable after this method returns.
        animator = scaleSet;
        animator.start();
    }
}
