/*
 * Loads native ads through the ad SDK for each AdItem and fills a ViewConfig from the first
 * returned response, which the AdItem then receives. The response supplies the text, the image
 * URLs and, in video mode, a video view. The flow is loadAD (possibly delayed after SDK init),
 * then loadNativeAD, then NativeAdLoader.onADLoaded. Later, when the UI binds a view,
 * NativeAdRegisterListener calls registerView, which wraps that view in an SDK container and
 * registers it with the response. The maps keyed by AdItem id and the single tVideoView reference
 * are shared by the loader callbacks, the close and timeout paths, and the lifecycle methods.
 */
package ad.banner.impl;

import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import app.ads.init.AdSdkInitializer;
import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.cache.util.MainThread;
import app.imagecache.ImageLoader;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ui.toast.AdCloser;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.yx.wdxxjy.vivo.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {
    private static final String TAG = null;
    private Activity currentActivity;
    /**
     * Holds only the most recently registered video view, so each new video registration replaces
     * it and the lifecycle methods act on that one view alone.
     */
    private NativeVideoView tVideoView;
    /**
     * ViewConfig per AdItem id, stored once onADLoaded completes and removed on close or timeout.
     */
    SparseArray<ViewConfig> mNativeBeans = new SparseArray<>();
    /**
     * Views keyed by AdItem id; the timeout path passes the entry to AdCloser, and both the
     * timeout and close paths drop it.
     */
    SparseArray<View> mNativeViews = new SparseArray<>();
    /**
     * AdItems whose native response was registered with a video view, keyed by id.
     */
    private SparseArray<AdItem> msgParams = new SparseArray<>();
    /**
     * Only the first loadAD call on this instance checks how long ago the SDK was initialized.
     */
    private boolean isFirstTime = true;
    private int plaqueWidth = -1;
    /**
     * Set by a one-shot layout listener in registerView from the container's first child class
     * name; onResume reads it to decide whether to pause before starting the video.
     */
    public boolean isQQVideo;

    public NativeAdManager() {
        // Registers on the whole application, but only onActivityResumed acts, so the video
        // resumes when the activity captured by the last registerView comes back to the
        // foreground.
        AppSdk.shared().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Identity comparison; currentActivity stays null until registerView has run at
                // least once, so earlier resumes are ignored.
                if (currentActivity != null && currentActivity == activity) {
                    onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Expects viewConfig to carry the NativeResponse set in onADLoaded. If the view has a parent,
     * the SDK container takes its place there; otherwise its children move into the container and
     * the container goes inside the view.
     */
    final void registerView(ViewGroup frameLayold, List<View> list, final AdItem adItem, ViewGroup.LayoutParams layoutParams, final ViewConfig viewConfig) {
        NativeResponse data = (NativeResponse) viewConfig.getData();
        // Without a response, a failure is reported and the view tree is left untouched.
        if (data == null) {
            adItem.reportFailure(((StringDecoder2) null).decodeString(new byte[]{}, 65), ((StringDecoder2) null).decodeString(new byte[]{}, 46), "", "");
            return;
        }
        // Captured here so the lifecycle callback can match it on resume.
        currentActivity = AdManager2.getInstance().getCurrentActivity();

        final VivoNativeAdContainer frameLaynew = new VivoNativeAdContainer(((AppSdk) null).shared().getApplication());
        ViewGroup viewGroup = (ViewGroup) frameLayold.getParent();

        // Attached case: the old view is swapped out of its parent for the container, then nested
        // inside the container with wrap-content size.
        if (viewGroup != null) {
            // Explicitly passed params take priority; otherwise the old view's own params carry
            // over to the container.
            if (layoutParams == null) {
                layoutParams = frameLayold.getLayoutParams();
            }
            viewGroup.removeView(frameLayold);
            viewGroup.addView(frameLaynew, layoutParams);
            frameLaynew.addView(frameLayold, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Detached case: children and their params are snapshotted first, because removing
            // children while looping over getChildCount would shift the indices and skip views.
            List<View> oldViews = new ArrayList<View>();
            List<ViewGroup.LayoutParams> layoutParamsOldList = new ArrayList<ViewGroup.LayoutParams>();
            for (int i = 0; i < frameLayold.getChildCount(); i++) {
                oldViews.add(frameLayold.getChildAt(i));
                layoutParamsOldList.add(frameLayold.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < oldViews.size(); i++) {
                // The two lists are parallel, so the i-th params belong to the i-th view; a
                // failure on one child is logged and the remaining children still move.
                try {
                    View view = oldViews.get(i);
                    frameLayold.removeView(view);
                    ViewGroup.LayoutParams layoutParam = layoutParamsOldList.get(i);
                    frameLaynew.addView(view, layoutParam);
                } catch (Exception e) {
                    AppLogger.logDebug(((StringDecoder2) null).decodeString(new byte[]{}, 18), ((StringDecoder) null).decodeString(new byte[]{}, 126) + e.getMessage());
                }
            }
            // The container fills the old view's width, wraps its height and is centered.
            FrameLayout.LayoutParams layoutParamNew = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamNew.gravity = Gravity.CENTER;
            frameLayold.addView(frameLaynew, layoutParamNew);
        }

        // 监听 实例
        if (viewConfig.getViewType() == StringDecoder2.decodeString(new byte[]{}, 161)) {
            NativeVideoView video_source = (NativeVideoView) viewConfig.getVideoView();
            if (video_source != null) {
                // Kept for closeMsg, onPause, onResume and onDestroy.
                tVideoView = video_source;
                // The listener removes itself on the first layout pass, so the class-name check
                // below runs once per registration.
                video_source.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        video_source.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View mIvClose = frameLaynew.findViewById(R.id.elt);
                        // When the close view is missing or the container is empty, isQQVideo
                        // keeps its previous value.
                        if (frameLaynew.getChildCount() > 0 && mIvClose != null) {
                            ViewGroup viewGroup = (ViewGroup) frameLaynew.getChildAt(0);
                            // Only the first child of the container is inspected, by a substring
                            // match on its class name.
                            if (viewGroup.getClass().getName().contains(((StringDecoder) null).decodeString(new byte[]{}, 0))) {
                                isQQVideo = true;
                            } else {
                                isQQVideo = false;
                            }
                        }
                    }
                });
                // The item is recorded by id before the SDK registration call below.
                msgParams.put(adItem.getId(), adItem);
                // The three-argument form also hands the video view to the SDK; the other branches
                // register without a media view.
                data.registerView(frameLaynew, frameLaynew, video_source);
            } else {
                data.registerView(frameLaynew, frameLaynew);
            }
        } else {
            data.registerView(frameLaynew, frameLaynew);
        }
    }


    /**
     * Drops every per-id entry for the item; the view lookup happens before removal so AdCloser
     * still receives it.
     */
    public void clearTimeOutAd(AdItem adItem) {
        int id = adItem.getId();
        mNativeBeans.remove(id);
        msgParams.remove(id);
        AdCloser.close(mNativeViews.get(id));
        mNativeViews.remove(adItem.getId());
    }

    /**
     * Pauses, releases and forgets the tracked video, so later lifecycle calls do nothing until
     * another video is registered; isQQVideo is reset even when there was no video.
     */
    public void closeMsg(AdItem adItem) {
        if (tVideoView != null) {
            tVideoView.pause();
            tVideoView.release();
            tVideoView = null;
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 244), StringDecoder2.decodeString(new byte[]{}, 248));
        }
        isQQVideo = false;
    }

    /**
     * The first call waits until three seconds after SDK init. For example, if init happened 1200
     * ms ago, the load is posted with 3000 - 1200 = 1800 ms delay. An elapsed time of 0 or less,
     * or 3000 or more, loads at once. Later calls never wait, even while the first is still
     * pending.
     */
    public void loadAD(final AdItem adItem) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 228), StringDecoder.decodeString(new byte[]{}, 238) + adItem.getId() + StringDecoder2.decodeString(new byte[]{}, 84) + adItem.getSlotId());
        if (isFirstTime) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 239), StringDecoder.decodeString(new byte[]{}, 210));
            isFirstTime = false;
            long l = System.currentTimeMillis() - AdSdkInitializer.getInstance().getInitTime();
            // delay the first load until three seconds after SDK init
            if (l < 3000 && l > 0) {
                MainThread.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 210), StringDecoder.decodeString(new byte[]{}, 18));
                        loadNativeAD(adItem);
                    }
                }, 3000 - l);
                // Returning here stops the immediate load below from running as well.
                return;
            }
        }
        loadNativeAD(adItem);
    }

    public void loadNativeAD(final AdItem adItem) {
        // When this parameter matches, loading is skipped with no report to the item.
        if (TextUtils.equals(adItem.getParam(StringDecoder2.decodeString(new byte[]{}, 75)), StringDecoder2.decodeString(new byte[]{}, 85))) {
            return;
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 242), StringDecoder2.decodeString(new byte[]{}, 151) + adItem.getId() + StringDecoder.decodeString(new byte[]{}, 66) + adItem.getSlotId());
        // The SDK request uses the item's code id with default builder settings.
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adItem.getCodeId());
        // A fresh NativeAdLoader per request ties every SDK callback to this AdItem.
        new VivoNativeAd(AppSdk.shared().getActivity(), builder.build(), new NativeAdLoader(this, adItem)).loadAd();
    }

    /**
     * Releases the video without pausing it first; unlike closeMsg, the reference is kept.
     */
    public void onDestroy() {
        if (tVideoView != null) {
            tVideoView.release();
            isQQVideo = false;
        }
    }

    /**
     * Only pauses; the video is restarted by onResume.
     */
    public void onPause() {
        if (tVideoView != null) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 250), StringDecoder2.decodeString(new byte[]{}, 120));
            tVideoView.pause();
        }
    }

    /**
     * When isQQVideo is false the video is paused and then started; when true it is started
     * directly. Player exceptions are printed and swallowed so the resume is not interrupted.
     */
    public void onResume() {
        if (tVideoView != null) {
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 47), StringDecoder.decodeString(new byte[]{}, 204) + isQQVideo);
            try {
                if (!isQQVideo) {
                    tVideoView.pause();
                }
                tVideoView.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One instance per load request, holding the manager and the AdItem so that results, clicks
     * and shows are reported to the right item.
     */
    public class NativeAdLoader implements NativeAdListener {
        private final NativeAdManager manager;
        private final AdItem adItem;


        public NativeAdLoader(NativeAdManager manager, AdItem adItem) {
            this.manager = manager;
            this.adItem = adItem;
        }

        /**
         * The SDK error code and message are passed to the item as strings.
         */
        @Override
        public void onNoAD(AdError adError) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 27), StringDecoder2.decodeString(new byte[]{}, 107) + adError.getCode() + StringDecoder2.decodeString(new byte[]{}, 28) + adError.getMessage());
            adItem.reportError(StringDecoder.decodeString(new byte[]{}, 237), "", adError.getCode() + "", adError.getMessage());
        }

        /**
         * reportLoaded runs before the list is checked, so an empty result produces both a loaded
         * and an error report. Only the first response is used.
         */
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            adItem.reportLoaded();
            if (list == null || list.size() <= 0) {
                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 83), StringDecoder.decodeString(new byte[]{}, 217));
                adItem.reportError(StringDecoder2.decodeString(new byte[]{}, 211), StringDecoder2.decodeString(new byte[]{}, 193), "", "");
                return;
            }
            NativeResponse cacheNativeData = list.get(0);

            final ViewConfig viewConfig = new ViewConfig(AdManager2.getInstance().getApplication(), adItem);

            // The ad-mark bitmap arrives asynchronously, so setIcon may run after the item has
            // received the ViewConfig; a failed load is only logged.
            if (!TextUtils.isEmpty(cacheNativeData.getAdMarkUrl())) {
                ImageLoader.getDefault().load2(AdManager2.getInstance().getApplication(), cacheNativeData.getAdMarkUrl(), new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        viewConfig.setIcon(bitmap);
                    }


                    @Override
                    public void onError(String url, String error) {
                        Log.e(StringDecoder2.decodeString(new byte[]{}, 75), StringDecoder2.decodeString(new byte[]{}, 99));
                    }
                });
            }
            String mIconUrl = cacheNativeData.getIconUrl();
            // The icon URL is stored through setCaption, and only when non-null.
            if (mIconUrl != null) {
                viewConfig.setCaption(mIconUrl);
            }
            viewConfig.setData(cacheNativeData);
            viewConfig.setTitle(cacheNativeData.getTitle());
            viewConfig.setContent(cacheNativeData.getDesc());

            // App status selects the subtitle: one text for 0, one for 1, and a third for every
            // other value.
            switch (cacheNativeData.getAPPStatus()) {
                case 0:
                    viewConfig.setSubtitle(StringDecoder.decodeString(new byte[]{}, 234));
                    break;
                case 1:
                    viewConfig.setSubtitle(StringDecoder2.decodeString(new byte[]{}, 243));
                    break;
                default:
                    viewConfig.setSubtitle(StringDecoder2.decodeString(new byte[]{}, 21));
                    break;
            }

            // The close callback and bind listener are attached before the material-mode checks,
            // so they are set even when a check below returns early.
            adItem.setCloseCallback(new NativeAdCloseListener(this));
            viewConfig.setListener(new NativeAdRegisterListener(this, viewConfig));

            // Mode 1 requires at least one image URL. Mode 4 builds a video view and treats images
            // as optional. Every other mode needs images unless the slot matches one exempt value.
            switch (cacheNativeData.getMaterialMode()) {
                case 1:
                    if (cacheNativeData.getImgUrl() != null && cacheNativeData.getImgUrl().size() > 0) {
                        // The footer depends on the image count: one text for two or more images,
                        // another for exactly one.
                        if (cacheNativeData.getImgUrl().size() > 1) {
                            viewConfig.setFooter(StringDecoder2.decodeString(new byte[]{}, 3));
                        } else if (cacheNativeData.getImgUrl().size() == 1) {
                            viewConfig.setFooter(StringDecoder.decodeString(new byte[]{}, 154));
                        }
                        viewConfig.addItems(cacheNativeData.getImgUrl());
                    } else {
                        // With no images the item gets an empty-images report and is never given
                        // the ViewConfig.
                        adItem.reportEmptyImages(StringDecoder.decodeString(new byte[]{}, 179), StringDecoder2.decodeString(new byte[]{}, 10));
                        return;
                    }
                    AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 98), StringDecoder2.decodeString(new byte[]{}, 162) + adItem.getId());
                    adItem.setViewConfig(viewConfig);
                    break;
                case 4:
                    // Images are added only when the first URL is non-null; the video footer is
                    // set either way.
                    if (cacheNativeData.getImgUrl() != null && cacheNativeData.getImgUrl().size() > 0 && cacheNativeData.getImgUrl().get(0) != null) {
                        viewConfig.addItems(cacheNativeData.getImgUrl());
                    }
                    viewConfig.setFooter(StringDecoder2.decodeString(new byte[]{}, 171));
                    // Created with the application context and stored on the ViewConfig, so the
                    // video view exists before any view is bound.
                    final NativeVideoView video1 = new NativeVideoView(AppSdk.shared().getApplication());
                    viewConfig.setView(video1);
                    // Each media event is logged and forwarded to the ViewConfig's style only when
                    // a style is set; with no style, events are only logged.
                    video1.setMediaListener(new MediaListener() {
                        @Override
                        public void onVideoCached() {
                            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 235), StringDecoder2.decodeString(new byte[]{}, 100));
                        }

                        @Override
                        public void onVideoPause() {
                            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 140), StringDecoder2.decodeString(new byte[]{}, 19));
                            if (viewConfig.getStyle() != null) {
                                viewConfig.getStyle().onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoStart() {
                            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 157), StringDecoder.decodeString(new byte[]{}, 17));
                            if (viewConfig.getStyle() != null) {
                                // Start maps to two style calls: load first, then start-play.
                                viewConfig.getStyle().onVideoLoad();
                                viewConfig.getStyle().onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoCompletion() {
                            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 78), StringDecoder2.decodeString(new byte[]{}, 193));
                            if (viewConfig.getStyle() != null) {
                                viewConfig.getStyle().onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoPlay() {
                            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 161), StringDecoder.decodeString(new byte[]{}, 97));
                            if (viewConfig.getStyle() != null) {
                                viewConfig.getStyle().onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoError(VivoAdError vivoAdError) {
                            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 243), StringDecoder.decodeString(new byte[]{}, 207) + vivoAdError.getCode() + StringDecoder2.decodeString(new byte[]{}, 192) + vivoAdError.getMsg());
                            if (viewConfig.getStyle() != null) {
                                viewConfig.getStyle().onVideoError(vivoAdError.getCode(), vivoAdError.getMsg());
                            }
                        }
                    });
                    AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 164), StringDecoder.decodeString(new byte[]{}, 167) + adItem.getId());
                    adItem.setViewConfig(viewConfig);
                    break;
                default:
                    // This slot footer is overwritten below whenever images are present, so it
                    // only remains when there are none.
                    if (TextUtils.equals(adItem.getSlotId(), StringDecoder.decodeString(new byte[]{}, 173))) {
                        viewConfig.setFooter(StringDecoder2.decodeString(new byte[]{}, 233));
                    }
                    if (cacheNativeData.getImgUrl() != null && cacheNativeData.getImgUrl().size() > 0 && cacheNativeData.getImgUrl().get(0) != null) {
                        if (cacheNativeData.getImgUrl().size() > 1) {
                            viewConfig.setFooter(StringDecoder2.decodeString(new byte[]{}, 65));
                        } else if (cacheNativeData.getImgUrl().size() == 1) {
                            viewConfig.setFooter(StringDecoder.decodeString(new byte[]{}, 6));
                        }
                        viewConfig.addItems(cacheNativeData.getImgUrl());
                    } else if (!TextUtils.equals(adItem.getSlotId(), StringDecoder.decodeString(new byte[]{}, 134))) {
                        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 229), StringDecoder2.decodeString(new byte[]{}, 213));
                        adItem.reportError(StringDecoder2.decodeString(new byte[]{}, 34), StringDecoder.decodeString(new byte[]{}, 225), "", "");
                        return;
                    }
                    AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 187), StringDecoder2.decodeString(new byte[]{}, 118) + adItem.getId());
                    adItem.setViewConfig(viewConfig);
                    break;
            }
            // Reached only through a break; every early return leaves nothing in mNativeBeans for
            // this id.
            manager.mNativeBeans.put(adItem.getId(), viewConfig);
        }

        /**
         * Clicks and impressions from the SDK are forwarded to the item unchanged.
         */
        @Override
        public void onClick(NativeResponse nativeResponse) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 40), StringDecoder2.decodeString(new byte[]{}, 19));
            adItem.reportClick();
        }

        @Override
        public void onAdShow(NativeResponse nativeResponse) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 20), StringDecoder2.decodeString(new byte[]{}, 27));
            adItem.reportShow();
        }

        /**
         * Bridges the UI bind step to registerView, supplying the ViewConfig this listener was
         * created with.
         */
        public class NativeAdRegisterListener implements AdController.BinderReadyListener {
            private final NativeAdLoader loader;
            private final ViewConfig viewConfig;

            public NativeAdRegisterListener(NativeAdLoader loader, ViewConfig viewConfig) {
                this.loader = loader;
                this.viewConfig = viewConfig;
            }

            @Override
            public void onBind(ViewHolder viewHolder, List<View> list, FrameLayout.LayoutParams layoutParams) {
                // The bound root view must be a ViewGroup, because registerView reparents it or
                // its children.
                loader.manager.registerView((ViewGroup) viewHolder.getView(), list, loader.adItem, layoutParams, viewConfig);
            }

        }

        /**
         * Clears the per-id state and stops any tracked video when the item closes; any Throwable
         * is swallowed so closing never throws back to the caller.
         */
        public class NativeAdCloseListener implements AdItem.AdSlotCloseCallback {


            private final NativeAdLoader loader;

            public NativeAdCloseListener(NativeAdLoader loader) {
                this.loader = loader;
            }

            @Override
            public void onClose() {
                try {
                    loader.manager.mNativeViews.remove(loader.adItem.getId());
                    loader.manager.mNativeBeans.remove(loader.adItem.getId());
                    loader.manager.closeMsg(loader.adItem);
                } catch (Throwable ignore) {
                }
            }

        }
    }
}
