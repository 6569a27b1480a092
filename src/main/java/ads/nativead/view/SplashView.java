/*
 * Shows a full-screen splash ad on top of AdBannerView. onShown inflates one of two layouts,
 * picked by the shared translucent flag, and stores its widgets in fields. It fills the texts from
 * adData and the host app's package info, then adds the root to this frame. Content reaches
 * ratioLayout later, either through setBitmap (one image) or addChildView (an outside view at 4:3
 * over a URL-loaded image), so onShown must run first. A 4-second CountDownTimer is started by
 * trackEvent and cancelled by close; it updates the countdown label and closes the ad when it
 * ends.
 */
package ads.nativead.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ad.nativead.AdItem;
import app.view.ViewHolder;
import ad.nativead.AdViewHost;
import app.view.ViewConfig;
import ads.view.overlay.AdBannerView;
import app.imagecache.ImageLoader;
import app.cache.util.AppLogger;
import app.remoteconfig.SplashConfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.headerbar.HeaderBar;
import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

public class SplashView extends AdBannerView {

    /**
     * Inflated in onShown and null until then; bindAppInfo and all the view lookups read from it.
     */
    public ViewGroup rootView;
    /**
     * Holds the ad content; assigned in onShown, so setBitmap and addChildView throw
     * NullPointerException if called before it.
     */
    public RatioLayout ratioLayout;
    /**
     * Created in onShown and attached to the bottom-right of ratioLayout by setBitmap or
     * addChildView; a View takes only one parent, so a second addView of it throws
     * IllegalStateException.
     */
    public LinearLayout sourceIconLayout;
    /**
     * Created in onShown, started in trackEvent and cancelled in close; those two null-check it
     * because they may run before onShown.
     */
    public CountDownTimer countDownTimer;

    // 倒计时文本
    public TextView countdownText;

    @Override
    public String getAdType() {
        return StringDecoder2.decodeString(new byte[]{}, 250);
    }

    public SplashView(Context context, ViewConfig viewConfig) {
        super(context, viewConfig);
    }

    /**
     * Sets match-parent, centered layout params on this view as a side effect and always reports
     * true.
     */
    @Override
    public boolean isLoaded() {
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        rootParams.gravity = Gravity.CENTER;
        this.setLayoutParams(rootParams);

        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap reports a failure instead of building views: through tracker.trackCall
        // when the tracker code is not -1, otherwise as an ERROR event via AdItem.reportEvent;
        // ready is then cleared.
        if (bitmap == null) {
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 128), StringDecoder2.decodeString(new byte[]{}, 176));
            if (tracker.getCode() != -1) {
                tracker.trackCall(StringDecoder.decodeString(new byte[]{}, 247), "");
            } else {
                AdItem.reportEvent(tracker.getConfigKey(StringDecoder2.decodeString(new byte[]{}, 88)), AdItem.AdEventType.ERROR, tracker.getAdIdentifier());
            }
            this.ready = false;
            return;
        }

        ImageView contentImage = new ImageView(getContext());
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentImage.setImageBitmap(bitmap);
        contentImage.setId(R.id.of7);

        // 获取图片的宽高
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // 设置图片视图的布局参数
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;

        // 判断图片尺寸是否小于 150px
        if (imageWidth < 150 || imageHeight < 150) {
            imageParams.width = imageWidth;
            imageParams.height = imageHeight;
        }
        // Only landscape images change the ratio; the 1.00f factor forces float division, so
        // 1000x600 gives 1.666… rather than 1, and 1200x600 gives 2.0. Square or portrait images
        // keep the layout's current ratio.
        if(imageWidth > imageHeight){

            float bl = imageWidth * 1.00f;
            bl = bl / imageHeight;

            ratioLayout.setRatio(bl);
        }
        // 添加图片视图到容器中
        ratioLayout.addView(contentImage, imageParams);

        // 添加来源和图标视图
        FrameLayout.LayoutParams sourceAndIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        sourceAndIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // Added after the image, so FrameLayout draws the strip above it.
        ratioLayout.addView(sourceIconLayout, sourceAndIconParams);

        // 添加来源和图标
        addSourceAndIcon(sourceIconLayout);
    }

    /**
     * With a bitmap, stacks it under the fixed e6 overlay at once. With null, takes pickText() as
     * a URL, adds an empty image plus the overlay immediately and fills the image when loadImage
     * calls back. An empty URL adds nothing. The closing log runs on every path.
     */
    public final void populateContainer(RatioLayout container, Bitmap bitmap) {
        if (bitmap != null) {
            ImageView imageView = createImage(getContext(), bitmap);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            ImageView fgImage = new ImageView(getContext());
            fgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            fgImage.setImageResource(R.drawable.e6);

            container.addView(fgImage, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            String url = pickText();
            if (!TextUtils.isEmpty(url)) {
                ImageView contentImage = createImage(getContext(), null);
                container.addView(contentImage, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                ImageView fgImage = new ImageView(getContext());
                fgImage.setScaleType(ImageView.ScaleType.FIT_XY);
                fgImage.setImageResource(R.drawable.e6);

                container.addView(fgImage, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));

                // The callback leaves the placeholder empty when the tracker is gone or no bitmap
                // arrived; onError only logs the message.
                loadImage(url, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap loadedBitmap) {
                        if (SplashView.getAppConfig(SplashView.this) == null) {
                            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 30),
                                    StringDecoder.decodeString(new byte[]{}, 240));
                            return;
                        }
                        if (loadedBitmap == null) {
                            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 147),
                                    StringDecoder.decodeString(new byte[]{}, 23));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 207),
                                StringDecoder.decodeString(new byte[]{}, 205));
                        contentImage.setImageBitmap(loadedBitmap);
                    }

                    @Override
                    public void onError(String url, String error) {
                        AppLogger.logDebugTag(
                                StringDecoder.decodeString(new byte[]{}, 237),
                                StringDecoder.decodeString(new byte[]{}, 235) + error
                        );
                    }
                });
            }
        }
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 237),
                StringDecoder.decodeString(new byte[]{}, 6));
    }

    @Override
    public void close() {
        // Cancelling first stops any further onTick or onFinish, so the timer cannot call close
        // again after the view is torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.close();
    }

    @Override
    public void onShown() {

        // Flag 0 picks layout hnp and ratio mode 0; any other value picks xk9 and mode 1.
        int style = SplashConfig.getSharedConfig().getTranslucentFlag();
        if (style == 0) {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.hnp, null);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.xk9, null);
        }

        TextView titleText = rootView.findViewById(R.id.title_text);
        countdownText = rootView.findViewById(R.id.kit);
        ratioLayout = rootView.findViewById(R.id.u3a);
        TextView appName = rootView.findViewById(R.id.xnd);

        HeaderBar headerBar = rootView.findViewById(R.id.xi5);
        // The content view gets id j7l before the builder below refers to that id, so this order
        // matters.
        headerBar.getContentView().setId(R.id.j7l);

        // Built in code rather than taken from the layout, and given id ei9 so the builder can
        // refer to it.
        sourceIconLayout = new LinearLayout(getContext());
        sourceIconLayout.setOrientation(LinearLayout.HORIZONTAL);
        sourceIconLayout.setId(R.id.ei9);

        // Registers five view ids against rootView; the builder is kept as adSession.
        ViewHolder.ViewHolderBuilder vhb = new ViewHolder.ViewHolderBuilder(rootView);

        vhb.setPaddingEnd(R.id.j7l);
        vhb.setMarginEnd(R.id.title_text);
        vhb.setMarginStart(R.id.xnd);
        vhb.setPaddingStart(R.id.u3a);
        vhb.setTextSize(R.id.ei9);

        adSession = vhb;

        if (style == 0) {
            ratioLayout.setMode(0);
        } else {
            ratioLayout.setMode(1);
        }

        // 初始化倒计时，4秒，倒计时间隔100毫秒
        countDownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: 3950 ms gives 3 and shows 4, 950 ms gives 0 and shows 1. A
                // tick at 4000 ms or more gives 4, so the label stays hidden until the remaining
                // time drops below four seconds.
                long seconds = millisUntilFinished / 1000;
                if (SplashView.getCountdownText(SplashView.this) != null && seconds < 4) {
                    SplashView.getCountdownText(SplashView.this).setVisibility(View.VISIBLE);
                    SplashView.getCountdownText(SplashView.this).setText(StringDecoder2.decodeString(new byte[]{}, 107) + (seconds + 1) + StringDecoder2.decodeString(new byte[]{}, 213));  // 显示秒数
                }
            }

            @Override
            public void onFinish() {
                SplashView.this.close();  // 倒计时结束时自动关闭广告
            }
        };
        // 将 slw 背景设为白色 + 去除所有额外 padding/margin
        View slw = rootView.findViewById(R.id.slw);
        slw.setBackgroundColor(Color.WHITE);      // 背景改白
        slw.setPadding(0, 0, 0, 0);              // 去除 padding
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slw.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);          // 去除原先的 Margin
        slw.setLayoutParams(lp);

        // slw is registered before the adData check; when adData is null the early return also
        // skips the final addView, so rootView is never attached.
        childViews.add(slw);
        if (adData == null) {
            return;
        }

        if (headerBar != null) {
            headerBar.setTitleColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 27)));
            headerBar.setSubtitleColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 130)));
        }

        // Title falls back to empty; body and call-to-action fall back to fixed strings.
        String title = !TextUtils.isEmpty(adData.getTitle()) ? adData.getTitle() : "";
        String body = !TextUtils.isEmpty(adData.getBody()) ? adData.getBody() : StringDecoder2.decodeString(new byte[]{}, 214);
        String callToAction = !TextUtils.isEmpty(adData.getCallToAction()) ? adData.getCallToAction() : StringDecoder.decodeString(new byte[]{}, 32);

        // The title_text view shows the body, not the title.
        if (titleText != null && !TextUtils.isEmpty(body)) {
            titleText.setText(body);
        }

        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
            // Prefers the title and uses the body only when the title is empty.
            String displayText = TextUtils.isEmpty(title) ? body : title;
            appName.setVisibility(View.VISIBLE);
            appName.setText(displayText);
        }

        childViews.add(ratioLayout);
        childViews.add(headerBar);
        headerBar.getContentView().setText(callToAction);

        bindAppInfo();
        bindClickListeners(headerBar);

        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 177),
                StringDecoder.decodeString(new byte[]{}, 89));
        // 然后加到全屏即可
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Attached last, full screen, after all binding is done.
        addView(rootView, rootParams);
    }

    /**
     * Sets the ratio to 4/3 ≈ 1.333, then stacks the URL image and overlay from populateContainer,
     * the bridge view (full width, wrap height, centered) and the source strip. Later children
     * draw on top, so this order sets the layering.
     */
    @Override
    public void addChildView(View bridgeView) {

        FrameLayout.LayoutParams bridgeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bridgeParams.gravity = Gravity.CENTER;

        float newVal = 4.0f / 3.0f;
        ratioLayout.setRatio(newVal);
        String tag = StringDecoder2.decodeString(new byte[]{}, 113);
        AppLogger.logDebugTag(tag, StringDecoder.decodeString(new byte[]{}, 82) + newVal);

        populateContainer(ratioLayout, null);

        ratioLayout.addView(bridgeView, bridgeParams);

        FrameLayout.LayoutParams sourceAndIconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        sourceAndIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ratioLayout.addView(sourceIconLayout, sourceAndIconParams);

        addSourceAndIcon(sourceIconLayout);
    }

    @Override
    public void trackEvent(AdViewHost viewHolder, String event) {
        // The countdown starts here, not in onShown, and only if onShown has already created the
        // timer.
        super.trackEvent(viewHolder, event);
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public final void bindClickListeners(HeaderBar headerBar) {

        // The empty listener makes this view clickable, so it consumes taps on the ad background
        // and they do not reach views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 点击关闭按钮
        countdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashView.this.close();
            }
        });

        bindTextView(headerBar.getContentView());
    }

    /*
     * 获取 appName, appVersion 等
     */
    public final void bindAppInfo() {
        // The three lookups assume the inflated layout has these ids; a missing one leads to
        // NullPointerException below.
        TextView appNameTv = rootView.findViewById(R.id.app_name);
        TextView appVersionTv = rootView.findViewById(R.id.app_version);
        ImageView appIconIv = rootView.findViewById(R.id.app_icon);

        try {
            PackageManager pm = getContext().getPackageManager();
            // Reads the running app's own package with no extra flags; only NameNotFoundException
            // is caught, and it is just printed.
            PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            int labelRes = pi.applicationInfo.labelRes;
            // The label is loaded through its resource id rather than as text.
            appNameTv.setText(getContext().getResources().getString(labelRes));
            appVersionTv.setText(pi.versionName);

            Drawable icon = pi.applicationInfo.loadIcon(pm);
            appIconIv.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    // 获取倒计时TextView
    public static TextView getCountdownText(SplashView splashView) {
        return splashView.countdownText;
    }

    // 获取 tracker
    public static AdItem getAppConfig(SplashView splashView) {
        return splashView.tracker;
    }
}
