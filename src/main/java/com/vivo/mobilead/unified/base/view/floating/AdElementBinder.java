/*
 * Binds an ad item's data to a tree of virtual views for an end page, and switches that page
 * between a background image and an embedded light component that plays video. bindViews looks up
 * child views by name under a parent and caches them in fields. setAdData stores the ad and may
 * start loading and blurring an image in the background. bindViewData then fills score, title and
 * icon from the app info, while showBackground and showComponent swap visibility between the
 * background and the component. Each lookup may fail, so every cached view is null-checked and
 * most public methods do nothing when their view was not found.
 */
package com.vivo.mobilead.unified.base.view.floating;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdAppInfo;
import com.vivo.ad.model.AdItem2;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.j.view.AdTextView;
import com.vivo.mobilead.unified.base.template.view.LightComponentView;
import com.vivo.mobilead.unified.base.j.view.RatingView;
import com.vivo.mobilead.unified.base.view.card.RewardVideoAdView;
import com.vivo.mobilead.util.BlurUtils;
import com.vivo.mobilead.util.ImageUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.StorageUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

public class AdElementBinder {

    /**
     * Used to check screen orientation, to load bundled images and drawables, and to tell whether
     * the hosting activity is finishing.
     */
    private Context context;

    private LightComponentView lightComponent;

    private AdItem2 adModel;

    private ViewBase firstView;

    public NativeText playButton;

    private ViewBase backgroundView;

    /**
     * Written asynchronously by the blur callback in blurBitmap(Bitmap); showBackground prefers it
     * and falls back to other sources when it is null or recycled.
     */
    private Bitmap blurBitmap;

    private String sourceId;

    private int dataType;

    private int position;

    private NativeImage imageView;

    private NativeText descText;

    private AdTextView ratingView;

    private RatingView component;

    private NativeText scoreText;

    private ViewBase maybeView;

    private NativeText titleText;

    private NativeImage iconImage;

    private BackUrlInfo backUrlInfo;

    private int triggerSource;

    private boolean nativeAd;

    private boolean fullScreen;

    public AdElementBinder(Context context) {
        this.context = context;
    }

    //加载背景图
    private void loadBackgroundImage() {
        // loadImage is called only when the ad has no background URL, and it reads the web info
        // image URL rather than that background URL.
        if (TextUtils.isEmpty(adModel.getBackgroundUrl())) {
            loadImage(adModel);
        }
    }

    public void setComponentEnabled(boolean enabled) {
        if (lightComponent != null) {
            lightComponent.setComponentEnabled(enabled);
        }
    }

    public boolean isPlayButtonVisible() {
        if (playButton != null) {
            // True only when visibility equals 1, the value that showPlayButton and showPlayView
            // set.
            return playButton.getVisibility() == 1;
        }
        return false;
    }

    public boolean isFirstViewVisible() {
        if (firstView != null) {
            return firstView.getVisibility() == 1;
        }
        return false;
    }

    public void pauseComponent() {
        if (lightComponent != null) {
            lightComponent.pausePlay();
        }
    }

    public void reportExposure() {
        // Hands the ad to the rating text view; nothing happens if bindViews found no view of that
        // type.
        if (ratingView != null) {
            ratingView.bindAd(adModel);
        }
    }

    public void bindComponent() {
        if (lightComponent != null) {
            // Forwards the values stored by setAdData, so before that call the component receives
            // nulls and zeros.
            lightComponent.bindData(adModel, sourceId, backUrlInfo, dataType, position);
        }
    }

    public void startComponent() {
        if (lightComponent != null) {
            lightComponent.startPlay();
        }
    }

    public void showPlayButton() {
        if (playButton != null) {
            playButton.setVisibility(1);
        }
    }

    public void showBackground() {
        if (firstView != null) {
            firstView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(1);
        }
        if (lightComponent != null) {
            lightComponent.setVisibility(2);
        }
        com.vivo.ad.model.AdWebInfo webInfo = adModel.getWebInfo();
        // A missing web info yields an empty URL, which makes the code below skip the disk cache.
        String imgUrl = webInfo == null ? "" : webInfo.getImageUrl();
        // Sources are tried in order: the blurred bitmap, then the raw image decoded from the disk
        // cache, then a bundled image loaded by name.
        Bitmap bg = blurBitmap;
        if (bg == null || bg.isRecycled()) {
            if (TextUtils.isEmpty(imgUrl)) {
                bg = null;
            } else {
                bg = DiskCache.getInstance().decodeBitmap(imgUrl);
            }
            if (bg == null) {
                bg = ImageUtils.loadBitmap(context, StringDecoder2.decode(new byte[]{}, 126));
            }
        }
        if (bg != null) {
            Paint paint = null;
            // Tiling is used only when the bitmap's shape matches the screen: in portrait a
            // 720x1280 bitmap tiles, while a 1280x720 one is set as a plain background image. A
            // square bitmap tiles in either orientation.
            if (StorageUtils.isPortrait(context)) {
                if (bg.getHeight() >= bg.getWidth()) {
                    //背景图是竖图 平铺
                    paint = new Paint();
                    Shader shader = new BitmapShader(bg,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                }
            } else {
                if (bg.getHeight() <= bg.getWidth()) {
                    //背景图是横图 平铺
                    paint = new Paint();
                    Shader shader = new BitmapShader(bg,
                            Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    paint.setShader(shader);
                }
            }
            // A shader paint takes precedence; otherwise the bitmap is set directly as the
            // background image.
            if (backgroundView != null) {
                if (paint != null) {
                    backgroundView.setShaderPaint(paint);
                } else {
                    backgroundView.setBackgroundImg(bg);
                }
            }
        }
    }

    public void showComponent() {
        // Mirrors showBackground with the values 1 and 2 exchanged between the background view and
        // the component.
        if (firstView != null) {
            firstView.setVisibility(1);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(2);
        }
        if (lightComponent != null) {
            lightComponent.setVisibility(1);
            // Resetting to position 0 before activate makes each showComponent call start playback
            // from the beginning.
            lightComponent.setPlayPosition(0);
            lightComponent.activate();
        }
    }

    public void bindViewData(Context context) {
        // Nothing is bound until setAdData has supplied an ad.
        if (adModel == null) {
            return;
        }
        AdAppInfo appInfo = adModel.getAppInfo();
        if (appInfo != null) {
            // The 4.0 default is replaced by the app's score and then clamped, so 3.2 becomes 4.0,
            // 5.6 becomes 5.0 and 4.6 stays 4.6. The score text then shows String.valueOf, for
            // example "4.0".
            float score = 4.0F;
            if (appInfo != null) {
                score = appInfo.getScore();
                // clamp the score to the range 4..5
                if (score < 4.0F) {
                    score = 4.0F;
                }
                if (score > 5.0F) {
                    score = 5.0F;
                }
            }
            if (component != null) {
                component.setRating(score);
            }
            if (scoreText != null) {
                // Text and images are filled only where the template left them empty, so values
                // supplied by the template are kept.
                if (com.vivo.advv.TextUtils.isEmpty(scoreText.getText())) {
                    scoreText.setText(String.valueOf(score));
                }
            }
            if (titleText != null) {
                if (com.vivo.advv.TextUtils.isEmpty(titleText.getText())) {
                    String name = appInfo.getAppName();
                    if (!com.vivo.advv.TextUtils.isEmpty(name)) {
                        // The app name gets a decoded suffix appended; an empty name leaves the
                        // title untouched.
                        titleText.setText(name + StringDecoder.decode(new byte[]{}, 79));
                    }
                }
            }
            if (iconImage != null) {
                if (com.vivo.advv.TextUtils.isEmpty(iconImage.getSrc())) {
                    // The fallback icon is a bundled drawable and is used only when the template
                    // gave the icon no source.
                    Drawable drawable = ImageUtils.loadDrawable(context, StringDecoder.decode(new byte[]{}, 27));
                    iconImage.setImageDrawable(drawable, true);
                }
            }

        } else {
            // Without app info, every app-related view is hidden: rating, score, maybeView, title
            // and icon.
            if (component != null) {
                component.setVisibility(2);
            }
            if (scoreText != null) {
                scoreText.setVisibility(2);
            }
            if (maybeView != null) {
                maybeView.setVisibility(2);
            }
            if (titleText != null) {
                titleText.setVisibility(2);
            }
            if (iconImage != null) {
                iconImage.setVisibility(2);
            }

        }
    }

    public void showPlayView() {
        if (playButton != null) {
            playButton.setVisibility(1);
        }
    }

    /**
     * Must run before the binding and show methods, since they all read the fields filled here.
     * Views are found by decoded names, and a view of an unexpected type is ignored, leaving its
     * field null.
     */
    public void bindViews(final RewardVideoAdView adView, ViewBase parent) {
        if (parent == null) {
            return;
        }
        firstView = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 241));
        backgroundView = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 211));
        if (firstView != null) {
            // Both views start at visibility 0 until showBackground or showComponent changes them.
            firstView.setVisibility(0);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(0);
        }
        ViewBase lightComponent = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 75));
        // When the component is missing or of another type the field stays null, so hasVideo
        // returns false and every component call becomes a no-op.
        if (lightComponent instanceof LightComponentView) {
            this.lightComponent = (LightComponentView) lightComponent;
        }
        ViewBase desc = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 176));
        if (desc != null) {
            ViewBase descView = desc.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 21));
            if (descView instanceof NativeText) {
                descText = (NativeText) descView;
            }
            ViewBase image = desc.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 230));
            if (image instanceof NativeImage) {
                imageView = (NativeImage) image;
            }
            ViewBase close = desc.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 255));
            if (close != null) {
                // The close view inside the description group is always hidden when present.
                close.setVisibility(2);
            }

        }
        ViewBase playButton = parent.findViewBaseByName(StringDecoder.decode(new byte[]{}, 91));
        if (playButton instanceof NativeText) {
            this.playButton = (NativeText) playButton;
            final NativeText playButtonText = (NativeText) playButton;
            View nativeView = ((NativeText) playButton).getNativeView();
            if (nativeView != null) {
                // The DOWN event is consumed only when the button is clickable, which keeps the UP
                // event of the same gesture flowing here. On that UP the end page is closed
                // through adView. Any other event returns false, so the view's own handling still
                // runs.
                nativeView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean hasClickListener = playButtonText.isClickable()
                                || playButtonText.isClick2();

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (hasClickListener) {
                                return true;
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (hasClickListener) {
                                if (adView != null) {
                                    adView.onEndPageClose();
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
            // The button gets a default decoded label only when the template gave it no text.
            if (com.vivo.advv.TextUtils.isEmpty(playButtonText.getText())) {
                playButtonText.setText(StringDecoder.decode(new byte[]{}, 207));
            }
        }
        ViewBase materialRatingView = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 159));
        if (materialRatingView instanceof AdTextView) {
            this.ratingView = (AdTextView) materialRatingView;
        }
        ViewBase materialRating = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 52));
        if (materialRating instanceof RatingView) {
            this.component = (RatingView) materialRating;
        }
        ViewBase componentScoreText = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 242));
        if (componentScoreText instanceof NativeText) {
            this.scoreText = (NativeText) componentScoreText;
        }
        ViewBase materialTitleText = parent.findViewBaseByName(StringDecoder.decode(new byte[]{}, 87));
        if (materialTitleText instanceof NativeText) {
            this.titleText = (NativeText) materialTitleText;
        }
        ViewBase materialIcon = parent.findViewBaseByName(StringDecoder.decode(new byte[]{}, 62));
        if (materialIcon instanceof NativeImage) {
            this.iconImage = (NativeImage) materialIcon;
        }
        // Kept as a plain ViewBase without a type check, since only its visibility is ever
        // changed.
        this.maybeView = parent.findViewBaseByName(StringDecoder2.decode(new byte[]{}, 20));
    }

    public void hideFirstView() {
        if (this.firstView != null) {
            this.firstView.setVisibility(2);
        }
    }

    public void setComponentMuted(boolean muted) {
        if (lightComponent != null) {
            lightComponent.setMuted(muted);
        }

    }

    public void setComponentPlaying(boolean playing) {
        if (lightComponent != null) {
            lightComponent.setPlaying(playing);
        }
    }

    public void setComponentProgress(int playTime) {
        if (lightComponent != null) {
            lightComponent.setProgress(playTime);
        }
    }

    public void setAdData(AdItem2 adItem, String sourceId, BackUrlInfo backUrlInfo, int dataType, int position) {
        this.adModel = adItem;
        this.adModel = adItem;
        this.backUrlInfo = backUrlInfo;
        this.sourceId = sourceId;
        // adItem is dereferenced here, so a null item throws before any further state is stored.
        adItem.getSkipTime();
        this.dataType = dataType;
        this.position = position;
        // May start an asynchronous load and blur, so blurBitmap can arrive after this method
        // returns.
        loadBackgroundImage();

    }

    public void setDescAndImage(String desc, Bitmap image) {
        // A null image hides the image view instead of clearing it, and an empty description
        // leaves the existing text in place.
        if (image != null) {
            if (imageView != null) {
                imageView.setBitmap(image);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(2);
            }
        }

        if (descText != null) {
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc);
            }
        }
    }

    public void setComponentListener(VideoActionListener listener) {
        if (lightComponent != null) {
            lightComponent.setVideoActionListener(listener);
        }

    }

    /** Whether the end page plays its own video (a light component). */
    public boolean hasVideo() {
        return lightComponent != null;
    }

    /** What brought the end page up. */
    public void setTriggerSource(int triggerSource) {
        this.triggerSource = triggerSource;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void destroy() {
        // Only the component holds resources released here; the cached views and blurBitmap are
        // left as they are.
        if (lightComponent != null) {
            lightComponent.destroy();
        }
    }

    private void loadImage(AdItem2 adItem) {
        int templateId = adItem.getTemplateId();
        com.vivo.ad.model.AdWebInfo webInfo = adItem.getWebInfo();
        if (webInfo == null) {
            return;
        }
        String imgUrl = webInfo.getImageUrl();

        // Only templates 2, 8 and 12 get a blurred background; for the others blurBitmap stays
        // null and showBackground uses its fallbacks.
        if (templateId == 2 || templateId == 8 || templateId == 12) {
            // Network images load asynchronously through ImageLoader, while other images are
            // decoded synchronously from the disk cache on the calling thread.
            if (adItem.isNetworkImage()) {
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(String url, Bitmap bitmap) {
                        blurBitmap(bitmap);
                    }
                });
            } else {
                DiskCache diskCache = DiskCache.getInstance();
                Bitmap source = diskCache.decodeBitmap(imgUrl);
                blurBitmap(source);
            }

        }
    }

    private void blurBitmap(Bitmap source) {
        // The blur is skipped for a null or recycled source, a missing app info, a blur type of 0,
        // or a bitmap whose shape does not match the screen, which is the same shape rule
        // showBackground uses for tiling.
        if (source != null && !source.isRecycled()) {
            if (adModel.getAppInfo() == null) {
                return;
            }
            if (adModel.getAppInfo().getBlurType() == 0) {
                return;
            }
            boolean match = StorageUtils.isPortrait(context) ? source.getWidth() <= source.getHeight()
                    : source.getWidth() >= source.getHeight();
            if (!match) {
                return;
            }
            BlurUtils.blur(source, 1.0f, 20, new BlurUtils.BlurCallback() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    // The result is kept only while the activity is still running and the bitmap
                    // is usable; a failed blur only logs, leaving showBackground to its fallbacks.
                    if (!isActivityFinished(context)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            blurBitmap = bitmap;
                        }
                    }
                }

                @Override
                public void onBlurFailed() {
                    LogUtil.logMessage(StringDecoder.decode(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 133));
                }
            });
        }

    }

    private boolean isActivityFinished(Context context) {
        // Non-Activity contexts are treated as never finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }

}
