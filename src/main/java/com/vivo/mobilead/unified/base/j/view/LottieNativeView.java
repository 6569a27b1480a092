/*
 * Hosts a Lottie animation inside a virtual-view template and connects it to the shake, slide and
 * tap interactions of an ad. The attribute setters collect the ad type, source URL, delays and
 * shake tuning from the template, and hand expression values to the view cache.
 * onParseValueFinished then packs these into an AdModel with AnimationParams. It also submits a
 * one-time background download of the source when the second-level disk cache lacks it, and
 * creates a ShakeManager for shake types. bindAdView must run after parsing: it loads the
 * animation, installs a gesture listener that separates slides from taps, and attaches a
 * TouchHelper to the overlay view when the type has a click action.
 */
package com.vivo.mobilead.unified.base.j.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdExtra;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AnimationParams;
import com.vivo.ad.view.LottieView;
import com.vivo.ad.view.ShakeAnimator;
import com.vivo.ad.view.ShakeManager;
import com.vivo.advv.TextUtils;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.mobilead.cache3.DiskCache;
import com.vivo.mobilead.lottie.TextDelegate;
import com.vivo.mobilead.net.AdException;
import com.vivo.mobilead.net.DownloadRequest;
import com.vivo.mobilead.net.HttpRequestTask;
import com.vivo.mobilead.unified.base.template.ClickCallback;
import com.vivo.mobilead.unified.base.template.TouchHelper;
import com.vivo.mobilead.unified.base.view.layout.VafParser;
import com.vivo.mobilead.util.TaskExecutor;
import com.vivo.mobilead.util.threads.SafeRunnable;

public class LottieNativeView extends NativeViewBase {

    private LottieView animationView;
    private ClickCallback clickListener;
    /**
     * Stays -1 until the integer setter receives the type key; hasShake, hasClickAction,
     * isClickAllowed and every type branch in the touch listener read this field.
     */
    private int adType = -1;

    /**
     * Attribute ids resolved once in the constructor. The setters match incoming keys against them
     * in if-else order, so if two ids resolved to the same value, the earlier branch would take
     * the key.
     */
    private int typeAttr;
    private int urlAttr;
    private int loopAttr;
    private int delayAttr;
    private int endDelayAttr;
    private int speedAttr;
    private int widthAttr;
    private int offsetAttr;
    private int distanceAttr;
    private AdModel adModel;
    private AdExtra extraModel;
    private TouchHelper touchHelper;
    private int extraAttr;
    /**
     * Set before the download task is submitted, so repeated calls to onParseValueFinished on one
     * instance submit at most one download.
     */
    private boolean hasRegistered;

    /**
     * Static accessors let the anonymous runnable and touch listener read fields at run time
     * rather than capture them, so the listener sees a touchHelper assigned after it was
     * installed.
     */
    public static AdModel getAdModel(LottieNativeView view) {
        return view.adModel;
    }

    public static int getAdTypeOf(LottieNativeView view) {
        return view.getAdType();
    }

    public static TouchHelper getTouchHelper(LottieNativeView view) {
        return view.touchHelper;
    }

    public static ClickCallback getClickListener(LottieNativeView view) {
        return view.clickListener;
    }

    public static AdExtra getExtraModelOf(LottieNativeView view) {
        return view.extraModel;
    }

    /**
     * Defaults kept when the template supplies no value; the setters overwrite them and
     * onParseValueFinished copies them into AnimationParams.
     */
    private String sourceUrl;
    private long startDelay = 500;
    private long endDelay = 500;
    private float shakeSpeed = 10;
    private float shakeThreshold = 15;
    private float shakeWidth = 10;
    private float shakeOffset = 5;
    private float shakeDistance = 5;
    /**
     * Created only for shake types in onParseValueFinished; while it is null the shake getters
     * return 0 and bindAdView builds no ShakeAnimator.
     */
    private ShakeManager shakeManager;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean hasShake() {
        return AdModel.isShakeType(adType);
    }

    public boolean hasClickAction() {
        return AdModel.hasClickAction(adType);
    }

    public LottieNativeView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);

        // The LottieView becomes the native view that the framework measures and draws for this
        // virtual node.
        animationView = new LottieView(context.forViewConstruction());
        //设置内部View
        __mNative = animationView;

        // Each id is looked up from a decoded attribute name; only these ids are compared in the
        // setters below.
        StringLoader stringLoader = context.getStringLoader();
        typeAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 57), false);
        urlAttr = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 166), false);
        delayAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 228), false);
        endDelayAttr = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 95), false);
        speedAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 199), false);
        loopAttr = stringLoader.getStringId(StringDecoder2.decodeString(new byte[]{}, 223), false);
        widthAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 165), false);
        extraAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 73), false);
        offsetAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 16), false);
        distanceAttr = stringLoader.getStringId(StringDecoder.decodeString(new byte[]{}, 87), false);
    }


    private int getAdType() {
        return adType;
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 摇晃强度
     */
    public int getShakeIntensity() {
        if (shakeManager != null) {
            return shakeManager.getIntensity();
        }
        return 0;
    }

    /**
     * 计算点击时候控件尺寸比率
     */
    public double getClickRatio() {
        // Returns 0 until bindAdView has installed a TouchHelper, which happens only for types
        // with a click action and a non-null overlay.
        if (touchHelper != null) {
            return touchHelper.getRatio();
        } else {
            return 0d;
        }
    }

    /**
     * 摇晃最大角度
     */
    public int getShakeAngle() {
        if (shakeManager != null) {
            return shakeManager.getAngle();
        }
        return 0;
    }

    /**
     * 获取素材数据
     */
    private AdExtra loadMaterial(String percent) {
        // The parsed bounds become extraModel, which the tap branch of the touch listener uses as
        // its hit area.
        return VafParser.parseBounds(mContext, percent);
    }

    @Override
    public void onParseValueFinished(float factor) {

        super.onParseValueFinished(factor);

        // A fresh model replaces any earlier one on every call and is built from whatever the
        // setters stored before this point.
        final AdModel adModel = new AdModel();
        adModel.setAdType(adType);
        adModel.setSourceUrl(sourceUrl);

        if (extraModel != null) {
            //按缩放比例重新计算尺寸
            extraModel.applyScale(mScaleFactor);
            adModel.setExtra(extraModel);
        }

        AnimationParams animationParams = new AnimationParams();
        animationParams.setScaleFactor(mScaleFactor);
        animationParams.setShakeThreshold(shakeThreshold);
        animationParams.setStartDelay(startDelay);
        animationParams.setShakeSpeed(shakeSpeed);
        animationParams.setEndDelay(endDelay);
        animationParams.setShakeWidth(shakeWidth);
        animationParams.setShakeOffset(shakeOffset);
        animationParams.setShakeDistance(shakeDistance);

        adModel.setAnimationParams(animationParams);

        this.adModel = adModel;

        if (!hasRegistered) {
            hasRegistered = true;
            TaskExecutor.submit(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    // Reads the model through the accessor when the task runs, so it uses the
                    // latest model assigned on the view.
                    AdModel adModel = getAdModel(LottieNativeView.this);
                    if (adModel == null) {
                        return;
                    }
                    String url = adModel.getSourceUrl();
                    boolean exist = true;
                    if (adModel != null && !TextUtils.isEmpty(url)) {
                        // A download is needed only when the URL is non-empty and missing from the
                        // second cache; an empty URL leaves exist true and nothing is fetched.
                        if (!DiskCache.getInstance().containsSecond(url)) {
                            exist = false;
                        }
                    }
                    if (!exist) {
                        DownloadRequest downloadRequest = new DownloadRequest(url, null);
                        HttpRequestTask httpRequestTask = new HttpRequestTask(downloadRequest);
                        try {
                            // Runs synchronously on the executor thread, so it can overlap with
                            // bindAdView on the caller's thread; an AdException ends the task with
                            // nothing else done.
                            httpRequestTask.execute();
                        } catch (AdException e) {
                        }
                    }
                }
            });
        }

        animationView.setType(adModel.getAdType());

        // hasShake checks the adType field, which holds the same value just copied into the model.
        if (hasShake()) {
            shakeManager = new ShakeManager(mContext.forViewConstruction());
            shakeManager.setShakeWidth(animationParams.getShakeWidth());
            shakeManager.setShakeRange(animationParams.getShakeRange());
            shakeManager.setShakeSpeed(animationParams.getShakeSpeed());
            shakeManager.setShakeThreshold(animationParams.getShakeThreshold());
            shakeManager.setShakeOffset(animationParams.getShakeOffset());
            shakeManager.setShakeDuration(animationParams.getShakeDuration());

            animationView.setShakeManager(shakeManager);
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // The base class gets the first chance; this class handles only keys the base rejects and
        // reports true once it consumes one. For these keys, a string that is not an expression is
        // accepted and not stored, except for the URL.
        boolean oRet = super.setAttribute(key, value);
        if (!oRet) {
            //缓存类型：0 整数，1 浮点，2 字符串
            if (key == typeAttr) {
                if (Utils.isEL(value)) {
                    // Expression values are cached with a type code, as the comment above lists,
                    // for later evaluation.
                    mViewCache.put(this, typeAttr, value, 0);
                }
            } else if (key == urlAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, urlAttr, value, 2);
                } else {
                    sourceUrl = value;
                }
            }  else if (key == delayAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, delayAttr, value, 0);
                }
            } else if (key == endDelayAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, endDelayAttr, value, 0);
                }
            } else if (key == speedAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, speedAttr, value, 1);
                }
            } else if (key == loopAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, loopAttr, value, 1);
                }
            } else if (key == extraAttr) {
                // The bounds string is parsed whether or not it is an expression, and the method
                // still returns the base result, false, so the key is reported as unhandled.
                extraModel = loadMaterial(value);
                return oRet;
            } else if (key == offsetAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, offsetAttr, value, 1);
                }
            } else if (key == distanceAttr) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, distanceAttr, value, 1);
                }
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    @Override
    public boolean setPXAttribute(int key, int value) {
        // Only the width key is handled here; the pixel value is stored as is.
        boolean oRet = super.setPXAttribute(key, value);
        if (!oRet) {
            if (key == widthAttr) {
                shakeWidth = value;
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean oRet = super.setRPAttribute(key, value);
        if (!oRet) {
            if (key == widthAttr) {
                // Responsive-pixel units are converted to pixels before being stored as the shake
                // width.
                shakeWidth = rp2px(value);
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean oRet = super.setRPAttribute(key, value);
        if (!oRet) {
            if (key == widthAttr) {
                shakeWidth = rp2px(value);
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Integer values set the ad type and the two delays; other integer keys fall through
        // unhandled.
        boolean oRet = super.setAttribute(key, value);
        if (!oRet){
            if (key == typeAttr) {
                adType = value;
            } else if (key == delayAttr){
                startDelay = value;
            } else if (key == endDelayAttr) {
                endDelay = value;
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    public boolean isClickAllowed() {
        return AdModel.isClickAllowed(adType);
    }

    /**
     * 绑定数据
     */
    public void bindAdView(final AdItem2 adItem, ViewBase animOverlay) {
        if (adItem == null) {
            return;
        }
        try {
            // The path comes from the second cache for the source URL, whether or not the
            // background download has finished.
            String cachePath = DiskCache.getInstance().getSecondCachePath(mContext.forViewConstruction(), sourceUrl);
            animationView.loadAnimation(cachePath, sourceUrl);
            // Type 7 plays the animation once; every other type, including when no model has been
            // parsed, loops it.
            if (adModel != null && adModel.getAdType() == 7) {
                animationView.loop(false);
            } else {
                animationView.loop(true);
            }

            if (shakeManager != null) {
                // A new ShakeAnimator is built on each bind and handed to the manager, linking
                // shakes to this view and the current click listener.
                ShakeAnimator shakeAnimator = new ShakeAnimator(mContext.forViewConstruction(), shakeManager, animationView, null, this, clickListener, false);
                shakeManager.setShakeAnimator(shakeAnimator);
            }

            TextDelegate textDelegate = new TextDelegate(animationView);
            animationView.setTextDelegate(textDelegate);
            textDelegate.setCacheText(true);

            animationView.setOnTouchListener(new View.OnTouchListener() {

                // Down position kept in the listener instance across events, so a later up can
                // measure the gesture distance from it.
                private float startX;
                private float startY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //类型5不处理触摸
                    if (getAdTypeOf(LottieNativeView.this) == 5) {
                        return false;
                    }
                    //类型3仅在动作类型为2时处理触摸
                    if(getAdTypeOf(LottieNativeView.this) == 3
                            && adItem.getActionType() != 2){
                        return false;
                    }
                    //按下的瞬间
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startX = event.getRawX();
                        startY = event.getRawY();
                        if (getTouchHelper(LottieNativeView.this) != null) {
                            getTouchHelper(LottieNativeView.this).reset();
                            getTouchHelper(LottieNativeView.this).addPoint(new Pair<Float, Float>(startX, startY));
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        float endX = event.getRawX();
                        float endY = event.getRawY();
                        if (getTouchHelper(LottieNativeView.this) != null) {
                            getTouchHelper(LottieNativeView.this).addPoint(new Pair<Float, Float>(endX, endY));
                        }
                        //移动距离大于24认为是滑动
                        if(Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2))
                                > 24.0){
                            if (!hasClickAction()) {
                                return true;
                            }
                                if (getTouchHelper(LottieNativeView.this) == null) {
                                    return true;
                                }
                                // A slide triggers only when the recorded path reaches the
                                // TouchHelper's ratio threshold; via becomes 1 for types 1 and 2
                                // and stays -1 otherwise.
                                double ratio = getTouchHelper(LottieNativeView.this).getRatio();
                                if (!getTouchHelper(LottieNativeView.this).isRatioReached(ratio)) {
                                    return true;
                                }
                                int via = -1;
                                if (getAdTypeOf(LottieNativeView.this) == 1
                                        || getAdTypeOf(LottieNativeView.this) == 2) {
                                    via = 1;
                                }
                                if (getClickListener(LottieNativeView.this) == null) {
                                    return true;
                                }
                                getClickListener(LottieNativeView.this).onSlideClick(LottieNativeView.this, isAutoDL(),
                                        VafParser.getActionValue(LottieNativeView.this), via, ratio, (int) event.getRawX(), (int) event.getRawY(),
                                        (int) event.getX(), (int) event.getY());
                        }else {//移动距离较小
                            if (!isClickAllowed()) {
                                return true;
                            }
                            // A tap counts only inside both the parsed bounds and the measured
                            // size. Example: with top 10 and height 50, touchY 70 exceeds 60 and
                            // is ignored.
                            if(getExtraModelOf(LottieNativeView.this) != null){
                                float touchX = event.getX();
                                float touchY = event.getY();
                                if(touchY < getExtraModelOf(LottieNativeView.this).getTop()
                                        || touchY > getComMeasuredHeight()
                                        || touchY > (getExtraModelOf(LottieNativeView.this).getHeight() + getExtraModelOf(LottieNativeView.this).getTop())
                                        || touchX < getExtraModelOf(LottieNativeView.this).getLeft()
                                        || touchX > getComMeasuredWidth()
                                        || touchX > (getExtraModelOf(LottieNativeView.this).getWidth() + getExtraModelOf(LottieNativeView.this).getLeft())){
                                    return true;
                                }
                            }
                            if (getClickListener(LottieNativeView.this) == null) {
                                return true;
                            }
                            getClickListener(LottieNativeView.this).onClick(LottieNativeView.this, isAutoDL(),
                                    VafParser.getActionValue(LottieNativeView.this), (int) event.getRawX(), (int) event.getRawY(),
                                    (int) event.getX(), (int) event.getY());
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        //移动坐标
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        // Move points feed the path from which TouchHelper computes its ratio.
                        if (getTouchHelper(LottieNativeView.this) != null) {
                            getTouchHelper(LottieNativeView.this).addPoint(new Pair<Float, Float>(moveX, moveY));
                        }
                    }
                    // Returning true on down keeps the view receiving the move and up events of
                    // the same gesture, as Android delivers them only to a view that consumed the
                    // down.
                    return true;
                }
            });

            if (hasClickAction()) {
                //有交互行为处理逻辑
                if (animOverlay != null) {
                    View nativeView = animOverlay.getNativeView();
                    //添加滑动逻辑
                    TouchHelper touchHelper = new TouchHelper(this, nativeView, adItem);
                    touchHelper.setAutoDL(isAutoDL());
                    touchHelper.setActionValue(VafParser.getActionValue(this));
                    touchHelper.setAdType(adType);
                    if (adModel != null) {
                        AnimationParams animationParams = adModel.getAnimationParams();
                        if (animationParams != null) {
                            //计算一个偏移量
                            final float offSet = animationParams.getShakeDistance() * mScaleFactor;
                            touchHelper.setOffset(offSet);
                        }
                    }
                    if (nativeView != null) {
                        nativeView.setOnTouchListener(touchHelper);
                    }
                    touchHelper.setClickCallback(clickListener);
                    // Stored only after configuration, so the listener above starts recording
                    // points once this field is set.
                    this.touchHelper = touchHelper;
                } else {
                    // Without an overlay, a clickable type cannot offer its interaction, so this
                    // view itself gets visibility 2.
                    setVisibility(2);
                }
            }
            if (!hasClickAction() && animOverlay != null) {
                //无交互行为时隐藏
                animOverlay.setVisibility(2);
            }
            // Marked rendered only when every step succeeds; any exception gives both views
            // visibility 2 and leaves the item unmarked.
            adItem.setRendered(true);
        } catch (Exception e) {
            if (animOverlay != null) {
                animOverlay.setVisibility(2);
            }
            setVisibility(2);
        }
    }

    @Override
    public boolean setAttribute(int key, float value) {
        // Float values feed the shake tuning; the loop key's value is stored as the shake
        // threshold, and widths given here are in dp and converted to pixels.
        boolean oRet = super.setAttribute(key, value);
        if (!oRet) {
            if (key == speedAttr) {
                shakeSpeed = value;
            } else if (key == loopAttr) {
                shakeThreshold = value;
            } else if (key == widthAttr) {
                shakeWidth = Utils.dp2px(value);
            } else if (key == distanceAttr) {
                shakeDistance = value;
            } else if (key == offsetAttr) {
                shakeOffset = value;
            } else {
                return oRet;
            }
            oRet = true;
        }
        return oRet;
    }

    /**
     * 暂停播放动画
     */
    public void pauseAnimation() {
        // These three methods pass straight to the LottieView, so they act on whatever animation
        // bindAdView loaded.
        animationView.pauseAnimation();
    }

    /**
     * 停止播放动画
     */
    public void stopAnimation() {
        animationView.stopAnimation();
    }

    /**
     * 继续播放动画
     */
    public void resumeAnimation() {
        animationView.resumeAnimation();
    }

    /**
     * Factory the virtual-view framework calls to create one instance per template node of this
     * type.
     */
    public static class LottieViewBuilder implements ViewBase.IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new LottieNativeView(context, viewCache);
        }
    }
}
