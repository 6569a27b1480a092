/*
 * Builds and shows a native ad inside the banner base view, using either an inflated layout
 * (title, subtitle, call-to-action and app details) or a compact layout built in code with only an
 * icon and a close button. onShown reads the layout mode from the tracker into layoutType, builds
 * the matching layout and then wires the clicks. showAd later uses isLoaded to choose between
 * handing off to loadAd and rendering the stored adSession builder, which also starts the
 * call-to-action pulse. Media goes into ratioLayout through addChildView or setBitmap, and both
 * first place a background and mask beneath it via fillContainer. The bitmap held in adBitmap is
 * recycled in close.
 */
package ads.nativead.view;

import ad.nativead.AdViewHost;
import ads.view.overlay.AdBannerView;
import app.cache.util.AppLogger;
import app.imagecache.ImageLoader;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ui.toast.DensityUtil2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

public class NativeAdView extends AdBannerView {
    /**
     * Pixel height that isLoaded gives this view; it is the dp height for the current layoutType
     * after conversion.
     */
    public int contentHeight;
    public ViewGroup rootView;
    /**
     * Bitmap that this view owns and recycles in close; it is set by setBitmap (a copy) or by a
     * successful async background load.
     */
    public Bitmap adBitmap;
    public RatioLayout ratioLayout;

    public ImageView closeButton;
    public TextView titleText;
    public TextView subtitleText;
    public LinearLayout sourceLayout;
    public TextView actionText;
    public TextView appNameText;
    public TextView companyText;
    public TextView versionText;
    public TextView privacyText;
    public TextView permissionText;
    public TextView introduceText;
    /**
     * Layout mode copied from the tracker in onShown; it must be set before inflateLayout or
     * isLoaded read it.
     */
    public int layoutType;

    public NativeAdView(Context context, ViewConfig viewConfig) {
        super(context, viewConfig);
        StringDecoder2.decodeString(new byte[]{}, 228);
    }

    /**
     * Needs adData and tracker to be available, and needs layoutType to be set already; onShown
     * guarantees this order. The views looked up below exist only in the inflated layout.
     */
    public final void inflateLayout() {
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.c43, null);
        // The two -1 values are MATCH_PARENT, so the inflated layout fills this view in both
        // directions.
        addView(rootView, new FrameLayout.LayoutParams(-1, -1));

        titleText = (TextView) findViewById(R.id.sxg);
        subtitleText = (TextView) findViewById(R.id.u7m);
        closeButton = (ImageView) findViewById(R.id.y7j);
        sourceLayout = (LinearLayout) findViewById(R.id.ei9);
        ratioLayout = (RatioLayout) this.findViewById(R.id.u3a);
        View actionLayout = this.findViewById(R.id.ty6);

        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(rootView);
        builder.setPaddingStart(R.id.u3a);
        builder.setTextSize(R.id.ei9);
        // The builder is only stored here; showAd builds it and passes the result to renderAd.
        this.adSession = builder;

        // A decoded default label is used unless adData supplies non-empty call-to-action text.
        String actionLabel = StringDecoder.decode(new byte[]{}, 222);
        if (!TextUtils.isEmpty(adData.getCtaText())) {
            actionLabel = adData.getCtaText();
        }
        if (!TextUtils.isEmpty(adData.getTitleText())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(adData.getTitleText());
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(adData.getSubtitleText())) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(adData.getSubtitleText());
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        // If the title is empty, the earlier else branch hides it and this block shows it again
        // with decoded fallback text. The title ends up visible in both cases.
        if (TextUtils.isEmpty(adData.getTitleText())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(StringDecoder.decode(new byte[]{}, 117));
        }
        ViewGroup.LayoutParams actionLayoutParams = actionLayout.getLayoutParams();
        // Layout type 4 uses a different action view that stretches to full width; every other
        // type uses a view that wraps its content. The chosen id is also passed to the builder as
        // padding end.
        if (layoutType == 4) {
            actionText = (TextView) findViewById(R.id.krl);
            builder.setPaddingEnd(R.id.krl);
            actionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            actionText = (TextView) findViewById(R.id.j7l);
            builder.setPaddingEnd(R.id.j7l);
            actionLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        actionText.setVisibility(View.VISIBLE);
        actionText.setText(actionLabel);
        // The params object was changed in place, so setting it again makes the new width take
        // effect.
        actionLayout.setLayoutParams(actionLayoutParams);
        //close
        String tag = tracker.getAssetTag();
        // Only when the tracker's asset tag equals a specific decoded value is the close button
        // moved. Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT, so the button is aligned to its
        // parent's right edge.
        if (!TextUtils.isEmpty(tag) && StringDecoder.decode(new byte[]{}, 167).equals(tag)) {
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            closeParams.addRule(11, closeButton.getId());
        }
    }

    /**
     * Compact layout for modes 9, 10 and 11: it holds no text views, so actionText stays null and
     * later code skips the call-to-action pulse.
     */
    public final void initCompactLayout() {
        rootView = new FrameLayout(getContext());
        addView(rootView, new FrameLayout.LayoutParams(-1, -1));

        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(rootView);
        builder.setPaddingStart(R.id.u3a);
        this.adSession = builder;

        // tSize is 18dp in pixels and sets the close button's square size. Half of it is the
        // icon's offset, for example 9dp each from the left and top.
        int tSize = DensityUtil2.dpToPx(getContext(), 18f);

        if (adData.getIconView() != null) {
            View iconView = adData.getIconView();
            try {
                // A view can have only one parent, and adding it to a second one throws. The icon
                // is therefore detached from any previous parent first, and any failure is only
                // printed.
                if (iconView.getParent() != null) {
                    ((ViewGroup) iconView.getParent()).removeView(iconView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FrameLayout iconContainer = new FrameLayout(getContext());
            // The container reuses the id that the builder was given through setPaddingStart.
            iconContainer.setId(R.id.u3a);
            // The icon box is a 2dp square, anchored top-left and offset by half of tSize.
            int iSize = DensityUtil2.dpToPx(getContext(), 2);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iSize, iSize);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = params.topMargin = tSize / 2;
            iconContainer.addView(iconView);
            rootView.addView(iconContainer, params);
        }
        // Added last, so it draws above the icon container at the top-left corner.
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(tSize, tSize);
        closeLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        rootView.addView(closeButton, closeLayoutParams);
    }

    @Override
    public void addChildView(View view) {
        // A fixed 1.6 ratio; in setBitmap's width-over-height terms this matches a 1280x800 image.
        ratioLayout.setRatio(1.6f);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int margin = DensityUtil2.dpToPx(getContext(), 4f);
        viewParams.rightMargin = margin;
        viewParams.gravity = Gravity.CENTER;

        Bitmap bitmap = adData.getBackgroundBitmap();
        // The background and mask are added before the child view, so the child draws on top of
        // them.
        fillContainer(ratioLayout, bitmap);
        ratioLayout.addView(view, viewParams);

        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 243), StringDecoder2.decodeString(new byte[]{}, 210));

        // addSourceAndIcon is called with the inflated sourceLayout field, so it relies on
        // inflateLayout having run.
        addSourceAndIcon(sourceLayout);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.of7);

        // Width over height as floats. For example, a 1200x750 bitmap gives a ratio of 1.6.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        ratioLayout.setRatio(ratio);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        // Makes a mutable RGB_565 copy and keeps it in adBitmap so close can recycle it. The copy,
        // not the passed bitmap, becomes the background under the image view.
        Bitmap copyBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        adBitmap = (copyBitmap);
        fillContainer(ratioLayout, copyBitmap);
        ratioLayout.addView(imageView, imageParams);
        int count = ratioLayout.getChildCount();
        AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 253) + count);

        addSourceAndIcon(sourceLayout);
    }

    /**
     * Despite its name, this sets this view's layout height from layoutType and reports whether
     * the layout is a normal one. Types 9, 10 and 11 return false, and all others return true.
     * Types that return true also cap the subtitle line count; for example, type 3 gets 3 lines
     * and 120dp.
     */
    @Override
    public boolean isLoaded() {
        boolean normalLayout = false;
        int height = 100;
        switch (layoutType) {
            case 4:
                height = 150;
                subtitleText.setLines(3);
                normalLayout = true;
                break;
            case 10:
                height = 80;
                break;
            case 9:
                height = 50;
                break;
            case 11:
                break;
            case 1:
                height = 80;
                subtitleText.setLines(2);
                normalLayout = true;
                break;
            case 2:
                subtitleText.setLines(2);
                normalLayout = true;
                break;
            case 3:
                height = 120;
                subtitleText.setLines(3);
                normalLayout = true;
                break;
            // Any type not listed, including 0, gets single-line title and subtitle and 50dp.
            default:
                titleText.setLines(1);
                subtitleText.setLines(1);
                height = 50;
                normalLayout = true;
                break;
        }
        // For example, type 4 gives 150dp, which dpToPx converts to pixels for the screen density.
        contentHeight = DensityUtil2.dpToPx(getContext(), height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, contentHeight);
        setLayoutParams(params);
        return normalLayout;
    }

    /**
     * The base close runs first; the owned bitmap is then recycled only if it is not already
     * recycled, and the field is cleared so a second close does nothing.
     */
    @Override
    public void close() {
        super.close();
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
        }
    }

    @Override
    public String getAdType() {
        return StringDecoder.decode(new byte[]{}, 220);
    }

    /**
     * Fills the app details block only when adData has a non-empty app name. The whole body is
     * wrapped in a catch-all, so missing views or bad data are logged instead of thrown. onShown
     * calls it only for the inflated layout.
     */
    public final void bindAppInfo() {
        try {
            String appName = adData.getAppName();
            if (!TextUtils.isEmpty(appName)) {

                RelativeLayout appInfoLayout = (RelativeLayout) this.findViewById(R.id.bpb);
                appNameText = (TextView) findViewById(R.id.ad_app_name);
                companyText = (TextView) findViewById(R.id.ad_company);
                versionText = (TextView) findViewById(R.id.ad_app_version);
                privacyText = (TextView) findViewById(R.id.ad_privacy);
                permissionText = (TextView) findViewById(R.id.ad_permission);
                introduceText = (TextView) findViewById(R.id.ad_introduce);

                appInfoLayout.setVisibility(View.VISIBLE);
                String company = adData.getCompany();
                String version = adData.getVersion();

                appNameText.setText(appName);
                companyText.setText(company);
                versionText.setText(version);
                AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 173), StringDecoder2.decodeString(new byte[]{}, 135) + appName + StringDecoder2.decodeString(new byte[]{}, 217) + company + StringDecoder2.decodeString(new byte[]{}, 69) + version);

                privacyText.setText(StringDecoder2.decodeString(new byte[]{}, 58));
                // Each of the three links forwards its click to adData with its own click id from
                // AdController.
                privacyText.setOnClickListener(v -> onPrivacyClicked(v));

                permissionText.setText(StringDecoder2.decodeString(new byte[]{}, 84));
                permissionText.setOnClickListener(v -> onPermissionClicked(v));

                introduceText.setText(StringDecoder2.decodeString(new byte[]{}, 205));
                introduceText.setOnClickListener(v -> onIntroduceClicked(v));
            } else {
                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 7), StringDecoder2.decodeString(new byte[]{}, 233));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 92), StringDecoder2.decodeString(new byte[]{}, 22) + e);
        }
    }

    private void onPrivacyClicked(View v) {
        adData.bindClick(AdController.IdConstants.ClickIds.privacyId, v);
    }

    private void onPermissionClicked(View v) {
        adData.bindClick(AdController.IdConstants.ClickIds.permissionId, v);
    }

    private void onIntroduceClicked(View v) {
        adData.bindClick(AdController.IdConstants.ClickIds.introduceId, v);
    }

    @Override
    public void showAd(AdViewHost adHost) {
        if (getParent() != null) {
            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 225) + this);
            tracker.logEvent(StringDecoder.decode(new byte[]{}, 120), StringDecoder2.decodeString(new byte[]{}, 119), "", "");
        }else if(isLoaded()){
            loadAd(adHost);
        }else {
            // The ready flag is set before rendering. The builder is built only if a layout
            // created one, and trackEvent then starts the pulse animation.
            ready=true;
            if (this.adSession != null) {
                renderAd(this.adSession.build());
            }
            trackEvent(adHost, getAdType());
        }
    }

    /**
     * The tracker's layout mode selects the inflated layout plus app info or the compact layout.
     * This view is then registered in childViews and clicks are wired on whatever views now exist.
     */
    @Override
    public void onShown() {
        layoutType = tracker.getLayoutMode();
        if (layoutType != 9 && layoutType != 10 && layoutType != 11) {
            inflateLayout();
            bindAppInfo();
        } else {
            initCompactLayout();
        }
        childViews.add(this);
        setupClicks();
    }

    public final void setupClicks() {
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button closes the ad.
                    close();
                }
            });
        }
        // Consumes taps on the ad container so they do not reach the views beneath it
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Only the inflated layout sets actionText, so the compact layout skips this binding.
        if (this.actionText != null) {
            bindTextView(actionText);
        }
    }

    @Override
    public void trackEvent(AdViewHost adHost, String adType) {
        super.trackEvent(adHost, adType);
        if (actionText == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator bound1 = ObjectAnimator.ofFloat(actionText, StringDecoder2.decodeString(new byte[]{}, 147), new float[]{1, 0.8f, 1});
        ObjectAnimator bound2 = ObjectAnimator.ofFloat(actionText, StringDecoder2.decodeString(new byte[]{}, 3), new float[]{1, 0.8f, 1});
        bound1.setRepeatCount(ValueAnimator.INFINITE);
        bound2.setRepeatCount(ValueAnimator.INFINITE);
        set.setDuration(1000);
        set.play(bound1).with(bound2);
        // The set is stored in the inherited animator field so other code can reach the running
        // animation.
        animator = set;
        set.start();
    }

    /**
     * Lays a background under the media in one of three ways. A given bitmap becomes a
     * center-cropped image with the mask drawable on top. With no bitmap and no URL from pickText,
     * the container gets a decoded solid color. With a URL, a placeholder image and mask are added
     * at once and the image is loaded asynchronously.
     */
    public final void fillContainer(RatioLayout ratioLayout, Bitmap backBitmap) {
        if (backBitmap != null) {
            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 79));
            int width = backBitmap.getWidth();
            int height = backBitmap.getHeight();
            ImageView backImage = createImage(getContext(), backBitmap);
            backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ratioLayout.addView(backImage, backParams);

            ImageView bgMask = new ImageView(getContext());
            bgMask.setScaleType(ImageView.ScaleType.FIT_XY);
            bgMask.setImageResource(R.drawable.e6);
            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ratioLayout.addView(bgMask, maskParams);
        } else {
            String url = pickText();
            if (TextUtils.isEmpty(url)) {
                AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 53), StringDecoder.decode(new byte[]{}, 33));
                ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 97)));
            } else {
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 2), StringDecoder2.decodeString(new byte[]{}, 111));
                // The image view is created empty so the async callback can fill it later; it must
                // be final to be captured there.
                ImageView finalBackImage = createImage(getContext(), null);
                FrameLayout.LayoutParams finalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                finalParams.gravity = Gravity.CENTER;
                ratioLayout.addView(finalBackImage, finalParams);

                ImageView finalBgMask = new ImageView(getContext());
                finalBgMask.setScaleType(ImageView.ScaleType.FIT_XY);
                finalBgMask.setImageResource(R.drawable.e6);
                FrameLayout.LayoutParams finalMaskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ratioLayout.addView(finalBgMask, finalMaskParams);

                loadImage(url, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String imageUrl, Bitmap loadedBitmap) {
                        // Both callbacks stop early when tracker is null, which leaves the views
                        // unchanged.
                        if (tracker == null) {
                            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 202), StringDecoder.decode(new byte[]{}, 18));
                            return;
                        }
                        if (loadedBitmap == null) {
                            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 34), StringDecoder.decode(new byte[]{}, 223));
                            ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 58)));
                        } else {
                            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 198), StringDecoder2.decodeString(new byte[]{}, 5));
                            // The loaded bitmap becomes owned by this view, so close will recycle
                            // it.
                            adBitmap = loadedBitmap;
                            finalBackImage.setImageBitmap(adBitmap);
                        }
                    }

                    @Override
                    public void onError(String imageUrl, String errorMsg) {
                        if (tracker == null) {
                            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 149), StringDecoder.decode(new byte[]{}, 136));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 187), StringDecoder2.decodeString(new byte[]{}, 170) + errorMsg);
                        // A load error falls back to a decoded solid background color, as a null
                        // bitmap does.
                        ratioLayout.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 112)));
                    }
                });

            }
        }
        // Logged on every path, after the background has been added or its load has been started.
        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 124), StringDecoder2.decodeString(new byte[]{}, 188));
    }
}
