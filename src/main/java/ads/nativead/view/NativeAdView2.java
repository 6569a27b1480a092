/*
 * Builds and sizes a native ad overlay inside a banner view, using one of seven template layouts.
 * onShown picks the template through chooseLayout and records the screen size. It then inflates
 * the layout, fills texts and app info, and hides the close button. isLoaded reads width and
 * margins from the tracker config, fits a square container on screen, scales text for the template
 * and writes the final geometry back to the tracker. setBitmap or addChildView then fill
 * mediaView, trackEvent reveals the close button, and close recycles the owned bitmap; onShown
 * must run before the others because they read the views and sizes it stores.
 */
package ads.nativead.view;

import ad.nativead.AdItem;
import ad.nativead.AdViewHost;
import app.cache.util.AppLogger;
import app.imagecache.ImageLoader.ImageCallback;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ads.view.overlay.AdBannerView;
import ui.toast.DensityUtil2;
import com.widget.RatioLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.yx.wdxxjy.vivo.R;

public class NativeAdView2 extends AdBannerView {
    public TextView appNameText;
    public TextView companyText;
    public TextView versionText;
    public TextView privacyText;
    public TextView permissionText;

    public TextView introduceText;

    public ImageView backgroundImage;
    public TextView bodyText;

    public LinearLayout actionLayout;
    public RatioLayout mediaView;

    /**
     * Pixel size of the default display, captured in onShown; isLoaded uses it to keep the
     * container on screen.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Bitmap this view owns: a copy made in setBitmap or one delivered by the image callback in
     * showBackground. close() recycles it.
     */
    public Bitmap scaledBitmap;
    public TextView subtitleText;
    public TextView headlineText;
    /**
     * Layout resource chosen by chooseLayout and inflated in onShown.
     */
    public int layoutRes;

    /**
     * Template index, 0 to 6 once chooseLayout has run. isLoaded branches on it to size the
     * container and texts.
     */
    public int templateType;

    /**
     * Inflated template layout; it is attached to this view at the end of onShown, and later
     * lookups by id go through it.
     */
    public ViewGroup rootView;

    public ImageView closeButton;
    /**
     * Container geometry in pixels. Each starts from tracker config in isLoaded, may be adjusted
     * there, and is then published back to the tracker.
     */
    public int leftMargin;
    public int topMargin;
    public int containerWidth;
    public int containerHeight;


    public NativeAdView2(@NonNull Context context, @NonNull ViewConfig viewConfig) {
        super(context, viewConfig);
    }

    /**
     * Stacks two full-size layers in mediaView: a center-cropped image and the e6 drawable
     * stretched above it. With a bitmap, both layers are added at once. Without one, pickText()
     * supplies an image URL: the image layer is added empty and filled when loading succeeds. If
     * loading yields null or fails, or there is no URL, only a background colour is set. Callers
     * add their foreground content after this returns, so it draws above both layers.
     */
    public final void showBackground(RatioLayout mediaView, Bitmap bitmap) {
        if (bitmap != null) {
            int bmWidth = bitmap.getWidth();
            int bmHeight = bitmap.getHeight();
            ImageView imageView = createImage(getContext(), bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Added before the overlay so that the overlay draws on top of it.
            mediaView.addView(imageView, params);
            ImageView imageView2 = new ImageView(getContext());
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView2.setImageResource(R.drawable.e6);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(imageView2, params2);

        } else {
            String imageUrl = pickText();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Left empty here; the loaded bitmap is put into it from onBitmapLoaded.
                ImageView imageView = createImage(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mediaView.addView(imageView, params);
                ImageView imageView2 = new ImageView(getContext());
                imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView2.setImageResource(R.drawable.e6);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mediaView.addView(imageView2, params2);

                loadImage(imageUrl, new ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String s, final Bitmap bitmap) {
                        // When tracker is null, the callback only logs and leaves the views
                        // untouched.
                        if (tracker == null) {
                            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 165));
                            return;
                        }
                        // A null result is handled like an error: mediaView gets a plain
                        // background colour instead of an image.
                        if (bitmap == null) {
                            AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 237));
                            mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 186)));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 49));
                        // Kept in scaledBitmap so that close() can recycle it.
                        scaledBitmap = bitmap;
                        imageView.setImageBitmap(scaledBitmap);
                    }

                    @Override
                    public void onError(String s, final String error) {
                        if (tracker == null) {
                            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 170), StringDecoder2.decodeString(new byte[]{}, 249));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 110), StringDecoder.decode(new byte[]{}, 31) + error);
                        mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 127)));

                    }
                });

            } else {
                mediaView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 206)));
            }

        }

        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 185), StringDecoder2.decodeString(new byte[]{}, 194));
    }

    @Override
    public String getAdType() {
        return StringDecoder.decode(new byte[]{}, 218);
    }

    @Override
    public boolean isLoaded() {
        // Any exception in this block is caught below and returns false. This includes the
        // NumberFormatException from parseInt when a config value is missing or not numeric.
        try {
            AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 212) + tracker.getId());
            containerWidth = Integer.parseInt(tracker.getConfig(StringDecoder2.decodeString(new byte[]{}, 216)));
            leftMargin = Integer.parseInt(tracker.getConfig(StringDecoder2.decodeString(new byte[]{}, 112)));
            topMargin = Integer.parseInt(tracker.getConfig(StringDecoder.decode(new byte[]{}, 37)));

            // A top margin below the screen's bottom edge cannot be fitted, so the ad is reported
            // and marked not ready.
            if (topMargin > screenHeight) {
                tracker.reportEvent(StringDecoder.decode(new byte[]{}, 98), StringDecoder2.decodeString(new byte[]{}, 20), "", "");
                this.ready = false;
                return false;
            } else if (containerWidth + topMargin > screenHeight) {
                // shrink the square so it still fits below the top margin, then center it
                containerWidth = screenHeight - topMargin;
                // Example on a 1080x2340 screen with width 900 and top 1600: 900+1600=2500 exceeds
                // 2340. The width becomes 740 and the left margin becomes (1080-740)/2=170.
                leftMargin = (screenWidth - containerWidth) / 2;
            }
            // The container starts square; only templates 1 and 3 change its height below.
            containerHeight = containerWidth;
            int width = containerWidth;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, containerHeight);
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            // Templates 4 to 6 keep the square container and size only the body text from it.
            if (templateType > 3 && templateType < 7) {
                ViewGroup.LayoutParams params1 = bodyText.getLayoutParams();
                int bodyWidth = params1.width;
                int bodyHeight = params1.height;

                if (templateType == 4) {
                    // Example with width 700: body 700*3/7=300 wide and 300*4/9=133 high, using
                    // integer division.
                    bodyWidth = containerWidth * 3 / 7;
                    bodyHeight = bodyWidth * 4 / 9;
                } else if (templateType == 5) {
                    // Template 5 keeps the body width from the layout and limits only its height,
                    // for example 600/6=100.
                    bodyHeight = containerHeight / 6;
                } else if (templateType == 6) {
                    try {
                        // The cast assumes mediaView sits in a RelativeLayout. If it does not, the
                        // exception is printed and sizing goes on without the top offset.
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
                        params2.topMargin = containerHeight / 20;
                        mediaView.setLayoutParams(params2);
                    } catch (Exception e_) {
                        e_.printStackTrace();
                    }

                    bodyWidth = containerWidth * 3 / 7;
                    bodyHeight = bodyWidth * 4 / 9;
                }

                // The height only ever shrinks to the computed value; a smaller height from the
                // layout is kept.
                if (params1.height > bodyHeight) {
                    params1.height = bodyHeight;
                }
                params1.width = bodyWidth;
                // Text size is taken from two fifths of the body height in pixels and converted
                // with DensityUtil2.toSp. For example, a height of 133 passes 133*2/5=53.
                float textSize = DensityUtil2.toSp(getContext(), params1.height * 2 / 5);
                // only the body text is capped; the other texts use the uncapped size
                bodyText.setTextSize(textSize > 18 ? 18 : textSize);
                bodyText.setLayoutParams(params1);
                subtitleText.setTextSize(textSize);

                // Same id as headlineText; the title is set 5 larger than the other texts.
                TextView textView = rootView.findViewById(R.id.title_text);
                if (textView != null) {
                    textView.setTextSize(textSize + 5);
                }
            } else if (templateType == 1) {
                // Template 1 fills the whole screen with no margins, and the published geometry
                // becomes the screen size.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.topMargin = 0;
                params.leftMargin = 0;
                containerWidth = screenWidth;
                containerHeight = screenHeight;
                leftMargin = 0;
                topMargin = 0;
                // The media area is held at 16:9 inside the full-screen layout.
                mediaView.setRatio(16F / 9F);
            } else if (templateType == 2) {
                // this template keeps the configured size as it is
            } else if (templateType == 3) {
                // Template 3 uses a 4:3 box: width 720 gives height 540.
                containerHeight = params.width * 3 / 4;
                params.height = containerHeight;
                if (headlineText != null) {
                    // Pixel sizes scale with container width against a 720 base: 40 px headline
                    // and 33 px subtitle at width 720.
                    headlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, containerWidth * 40 / 720);
                }
                if (subtitleText != null) {
                    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, containerWidth * 33 / 720);
                }

                if (bodyText != null) {
                    ViewGroup.LayoutParams paramsBody = bodyText.getLayoutParams();
                    int bodyWidth = containerWidth;
                    int bodyHeight = bodyWidth;

                    // The body is half the container width and 110/598 of it in height: width 720
                    // gives 360x132.
                    bodyWidth = bodyWidth / 2;
                    bodyHeight = 110 * bodyHeight / 598;
                    paramsBody.width = bodyWidth;
                    paramsBody.height = bodyHeight;
                    // The body text is 0.4 of the body height (720*110/598 ≈ 132.4 px) after
                    // conversion with toSp.
                    float textSize = DensityUtil2.toSp(getContext(), containerWidth * 110.0F / 598.0F) * 4 / 10;
                    bodyText.setTextSize(textSize);
                    bodyText.setLayoutParams(paramsBody);
                }

                // The border drawable is loaded with Glide into the view with id uri, found in the
                // inflated layout.
                ImageView imageView = rootView.findViewById(R.id.uri);
                Glide.with(this.getContext())
                        .load(R.drawable.native_msg_gif_border)
                        .into(imageView);

            } else {
                // Reached for template 0, which includes every type that chooseLayout mapped to 0.
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the sizes are in pixels against a 720
                // base.
                if (headlineText != null) {
                    headlineText.setTextSize(0, containerWidth * 30/ 720);
                }
                if (subtitleText != null) {
                    subtitleText.setTextSize(0, containerWidth * 33/ 720);
                }
                if (backgroundImage != null) {
                    ViewGroup.LayoutParams paramsImages = backgroundImage.getLayoutParams();
                    // Square icon of containerWidth*54/720 pixels: 54 px at width 720.
                    paramsImages.height = paramsImages.width = containerWidth * 18 * 3 / 720;
                    backgroundImage.setLayoutParams(paramsImages);
                }
                if (bodyText != null) {
                    ViewGroup.LayoutParams paramsBody = bodyText.getLayoutParams();
                    int bodyWidth = containerWidth;
                    int bodyHeight = bodyWidth;
                    bodyWidth = bodyWidth / 2;
                    bodyHeight = 110 * bodyHeight / 598;
                    paramsBody.width = bodyWidth;
                    paramsBody.height = bodyHeight;
                    float textSize = DensityUtil2.toSp(getContext(), containerWidth * 110.0F / 598.0F) * 4 / 10;
                    bodyText.setTextSize(textSize);
                    bodyText.setLayoutParams(paramsBody);
                }

                ImageView imageView = rootView.findViewById(R.id.uri);
                Glide.with(this.getContext())
                        .load(R.drawable.native_msg_gif_border)
                        .into(imageView);
            }

            // Applies the computed size and margins to this view in its parent.
            setLayoutParams(params);
            // Publishes the final geometry as decimal strings; for template 1 these are the screen
            // size and zero margins.
            tracker.putValue(StringDecoder2.decodeString(new byte[]{}, 240), "" + containerWidth);
            tracker.putValue(StringDecoder2.decodeString(new byte[]{}, 27), "" + containerHeight);
            tracker.putValue(StringDecoder.decode(new byte[]{}, 188), "" + leftMargin);
            tracker.putValue(StringDecoder2.decodeString(new byte[]{}, 176), "" + topMargin);

        } catch (final Exception e) {
            // Reports the failure, logs it with the tracker id, and returns false, so the view is
            // treated as not loaded.
            tracker.reportEvent(StringDecoder2.decodeString(new byte[]{}, 74), StringDecoder.decode(new byte[]{}, 225), "", "");
            AppLogger.logDebugWithThrowable(StringDecoder2.decodeString(new byte[]{}, 163), StringDecoder2.decodeString(new byte[]{}, 108) + tracker.getId() + StringDecoder.decode(new byte[]{}, 111), e);
            return false;
        }
        return true;
    }

    /**
     * Shows a bitmap over the background layers. The bitmap must be non-null, since its size is
     * read directly.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.of7);
        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // small images are shown at their own size instead of being stretched
        if (bmWidth < 150 || bmHeight < 150) {
            params.width = bmWidth;
            params.height = bmHeight;
        }
        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 41) + templateType + StringDecoder2.decodeString(new byte[]{}, 68) + mediaView.getRatio());

        // Copied as mutable RGB_565, which has no alpha channel and uses 2 bytes per pixel. The
        // copy, not the caller's bitmap, is the one close() recycles.
        scaledBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        showBackground(mediaView, scaledBitmap);
        // Added after showBackground so that the foreground image draws above the cropped copy and
        // the overlay.
        mediaView.addView(imageView, params);

        addSourceAndIcon(actionLayout);
    }

    @Override
    public void close() {
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 110), StringDecoder2.decodeString(new byte[]{}, 19) + tracker.getId());
        // The parent is closed first, and then the owned bitmap is recycled. It is set to null so
        // that a second close() skips recycling.
        super.close();
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    /**
     * Maps the tracker's layout type to a template layout resource.
     */
    public final void chooseLayout() {
        templateType = tracker.getLayoutType();
        switch (templateType) {
            case 1: {
                layoutRes = R.layout.o76;
                break;
            }

            case 0: {
                layoutRes = R.layout.sh7;
                break;
            }

            case 2: {
                layoutRes = R.layout.fb1;
                break;
            }


            case 3: {
                layoutRes = R.layout.t32;
                break;
            }
            case 4: {
                layoutRes = R.layout.jiw;
                break;
            }
            case 5: {
                layoutRes = R.layout.brp;
                break;
            }
            case 6: {
                layoutRes = R.layout.ubb;
                break;
            }

            // unknown templates fall back to the first one
            default: {
                layoutRes = R.layout.sh7;
                templateType = 0;
                break;
            }
        }
    }

    /**
     * Runs only when the ad has an app name. It then reveals the info bar, fills name, company and
     * version, and wires the three links to adData.bindClick with their action constants. Any
     * Throwable, such as a view missing from the template, is caught and logged, so onShown
     * continues.
     */
    public final void bindAdInfo() {
        try {
            String appName = adData.getAppName();

            if (!TextUtils.isEmpty(appName)) {
                RelativeLayout ad_info_bar = rootView.findViewById(R.id.bpb);
                appNameText = rootView.findViewById(R.id.ad_app_name);
                companyText = rootView.findViewById(R.id.ad_company);
                versionText = rootView.findViewById(R.id.ad_app_version);
                privacyText = rootView.findViewById(R.id.ad_privacy);
                permissionText = rootView.findViewById(R.id.ad_permission);
                introduceText = rootView.findViewById(R.id.ad_introduce);

                ad_info_bar.setVisibility(VISIBLE);
                String companyName = adData.getCompanyName();
                String versionName = adData.getVersionName();

                appNameText.setText(appName);
                companyText.setText(companyName);
                versionText.setText(versionName);

                AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 180), StringDecoder2.decodeString(new byte[]{}, 143) + appName + StringDecoder.decode(new byte[]{}, 129) + companyName + StringDecoder2.decodeString(new byte[]{}, 248) + versionName);

                privacyText.setText(StringDecoder2.decodeString(new byte[]{}, 180));
                privacyText.setOnClickListener(e -> onPrivacyClicked((View) e));
                permissionText.setText(StringDecoder.decode(new byte[]{}, 36));
                permissionText.setOnClickListener(e -> onPermissionClicked((View) e));
                introduceText.setText(StringDecoder2.decodeString(new byte[]{}, 15));
                introduceText.setOnClickListener(e -> onIntroduceClicked((View) e));
            } else {
                AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 188), StringDecoder.decode(new byte[]{}, 121));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 170) + e);
        }
    }

    private void onPrivacyClicked(View view) {
        adData.bindClick(AdController.IdConstants.Actions.PRIVACY, view);
    }

    private void onPermissionClicked(View view) {
        adData.bindClick(AdController.IdConstants.Actions.PERMISSION, view);
    }

    private void onIntroduceClicked(View view) {
        adData.bindClick(AdController.IdConstants.Actions.INTRODUCE, view);
    }

    public final void setupClickListeners() {
        // consume clicks on the container itself
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        closeButton
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
        if (bodyText != null) {
            // Only templates that contain a body text get it bound.
            bindTextView(bodyText);
        }
    }

    /**
     * Order matters here. The template must be chosen before inflation, and the views must be
     * looked up before bindAdInfo and the builder calls use them. isLoaded, setBitmap and
     * addChildView later read the fields set here.
     */
    @Override
    public void onShown() {
        chooseLayout();

        WindowManager manager = (WindowManager) getContext().getSystemService(StringDecoder.decode(new byte[]{}, 133));
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Inflated without a parent; it is attached at the end of this method, matching this
        // view's size and centered.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        closeButton = rootView.findViewById(R.id.kit);
        mediaView = rootView.findViewById(R.id.u3a);
        headlineText = rootView.findViewById(R.id.title_text);
        backgroundImage = rootView.findViewById(R.id.cxx);
        actionLayout = rootView.findViewById(R.id.ei9);
        bodyText = rootView.findViewById(R.id.j7l);
        subtitleText = rootView.findViewById(R.id.xnd);
        View iconContainer = rootView.findViewById(R.id.slw);
        bindAdInfo();
        // The builder is stored in adSession, so the setMargin and setPadding calls below register
        // more ids on the same builder.
        ViewHolder.ViewHolderBuilder builder = new ViewHolder.ViewHolderBuilder(rootView);
        builder.setPaddingStart(R.id.u3a);
        builder.setTextSize(R.id.ei9);
        adSession = builder;
        if (backgroundImage != null) {
            builder.setMarginEnd(backgroundImage.getId());
        }
        mediaView.setMode(1);
        // Views collected in childViews here; bodyText is added further down only when the
        // template has one.
        childViews.add(iconContainer);
        childViews.add(mediaView);

        if (backgroundImage != null) {
            if (!TextUtils.isEmpty(adData.getImageUrl())) {
                // The icon image loads asynchronously into backgroundImage and is also kept in
                // bitmap_. Errors are ignored and leave the icon blank.
                loadImage(adData.getImageUrl(), new ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String s, final Bitmap bitmap) {
                        if (tracker == null) {
                            AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 103), StringDecoder2.decodeString(new byte[]{}, 99));
                            return;
                        }
                        bitmap_ = bitmap;
                        backgroundImage.setImageBitmap(bitmap_);
                    }

                    @Override
                    public void onError(String s, String e) {

                    }
                });

            }
        }

        {
            // Empty title and subtitle get fallback texts; empty content becomes an empty string.
            String titleText = TextUtils.isEmpty(adData.getTitle()) ? StringDecoder.decode(new byte[]{}, 236) : adData.getTitle();
            String contentText = TextUtils.isEmpty(adData.getContent()) ? "" : adData.getContent();
            String subtitle = TextUtils.isEmpty(adData.getSubtitle()) ? StringDecoder.decode(new byte[]{}, 139) : adData.getSubtitle();

            if (headlineText != null) {
                headlineText.setText(titleText);
                adSession.setMarginEnd(headlineText.getId());
            }

            // 设置内容文本
            if (!TextUtils.isEmpty(contentText) || !TextUtils.isEmpty(titleText)) {
                // When content is empty, the title is shown in its place. subtitleText displays
                // this content, while bodyText displays the subtitle.
                if (TextUtils.isEmpty(contentText)) contentText = titleText;
                if (subtitleText != null) {
                    subtitleText.setVisibility(VISIBLE);
                    subtitleText.setText(contentText);
                    adSession.setMarginStart(subtitleText.getId());
                }
            }
            // 设置副标题文本
            if (bodyText != null) {
                childViews.add(bodyText);
                bodyText.setText(subtitle);
                adSession.setPaddingEnd(R.id.j7l);
            }
        }
        // Hidden until trackEvent reveals it. INVISIBLE keeps its space in the layout, so the
        // layout does not shift when it appears.
        closeButton.setVisibility(View.INVISIBLE);
        setupClickListeners();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);

    }


    /**
     * Hosts a caller-provided view in mediaView: matching width, wrapping height, centered. The
     * background comes from the ad's bitmap, or from its URL when that bitmap is null.
     */
    @Override
    public void addChildView(View child) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        showBackground(mediaView, adData.getBitmap());
        mediaView.addView(child, params);
        addSourceAndIcon(actionLayout);
    }

    @Override
    public void trackEvent(AdViewHost options, String eventType) {
        super.trackEvent(options, eventType);
        // A positive timeout delays showing the close button by that many milliseconds; zero or
        // less shows it at once. new Handler() binds to the calling thread's Looper, so this must
        // run on a Looper thread such as the main one.
        int closeDelay = getTimeout(tracker);
        if (closeDelay > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, closeDelay);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }
}
