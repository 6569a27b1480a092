/*
 * Shows a native ad as a card: onShown inflates a root layout and a separate content layout, fills
 * the title, description and button texts from adData and adds the root view to this view.
 * setBitmap and populateContainer then stack layers into the container found in the root layout: a
 * center-cropped background image, a dark overlay drawable, and the bitmap itself on top. When no
 * bitmap is given, a cover string from pickText is loaded asynchronously, and a background color
 * is used instead when that string is empty or the load fails. onShown must run before setBitmap
 * or addChildView, since both use fields it assigns, and close recycles whatever bitmap bitmap2
 * holds.
 */
package ads.nativead.view;

import ad.nativead.AdItem;
import ads.view.overlay.AdBannerView;
import app.cache.util.AppLogger;
import app.imagecache.ImageLoader;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.ViewConfig;
import app.view.ViewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

/**
 * 原生广告卡片视图：大图背景，加标题、描述和按钮。
 */
public class NativeAdCardView extends AdBannerView {
    private static final String tag = NativeAdCardView.class.getSimpleName();
    /**
     * Bitmap owned by this view and recycled in close: either the RGB_565 copy made in setBitmap
     * or, through setBitmapCopy, the bitmap delivered by the cover load.
     */
    private Bitmap bitmap2;
    /**
     * imageView comes from the content layout and receives both the bitmap from setBitmap and the
     * Glide load in addChildView; logoView shows the ad icon.
     */
    private ImageView imageView, logoView;
    /**
     * Layer stack inside the root layout; children added later draw above earlier ones, so the
     * order of addView calls decides what is on top.
     */
    private RatioLayout container;
    private RelativeLayout contentLayout;
    private View.OnClickListener clickListener;
    private View rootView;

    public NativeAdCardView(@NonNull Context context, ViewConfig config) {
        super(context, config);
    }

    @Override
    public String getAdType() {
        return StringDecoder2.decodeString(new byte[]{}, 144);
    }


    /**
     * Needs onShown to have run first, because imageView and container are still null before it.
     * The bitmap is shown twice: in the content layout's image and in a new foreground view added
     * to the container.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.of7);

        this.imageView.setImageBitmap(bitmap);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // A bitmap under 150 pixels in either dimension is shown at its own pixel size instead of
        // filling the container. A 120x300 bitmap gets width 120 and height 300, while a 300x300
        // one keeps MATCH_PARENT both ways.
        if (bitmapWidth < 150f || bitmapHeight < 150f) {
            layoutParams.width = bitmapWidth;
            layoutParams.height = bitmapHeight;
        }

        /**
         *   创建背景图
         */
        bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
        // populateContainer gets the mutable RGB_565 copy, which is never null here, so it only
        // adds the cropped background and the dark layer and loads nothing; the foreground view is
        // added afterwards so it sits above both layers.
        populateContainer(container, bitmap2);
        container.addView(imageView, layoutParams);
    }

    @Override
    public void close() {
        AppLogger.logDebug(tag, StringDecoder2.decodeString(new byte[]{}, 246) + tracker.getAdId());
        super.close();
        // This guard lets close run before any bitmap was set or more than once; clearing the
        // field after recycle keeps a second call from touching the recycled bitmap.
        if (bitmap2 == null || bitmap2.isRecycled()) {
            return;
        }
        bitmap2.recycle();
        bitmap2 = null;
    }

    /**
     * The content layout is inflated in onShown but not attached to rootView there; callers reach
     * it through this accessor.
     */
    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onShown() {
        // Each call replaces rootView and adSession; the builder is given the ids of the
        // container, title, description and button.
        rootView = View.inflate(getContext(), R.layout.jg2, null);
        ViewHolder.ViewHolderBuilder adViewBuilder = new ViewHolder.ViewHolderBuilder(rootView);
        adViewBuilder.setPaddingStart(R.id.bwq);
        this.adSession = adViewBuilder;
        container = rootView.findViewById(R.id.bwq);
        logoView = rootView.findViewById(R.id.ad_logo);
        contentLayout = (RelativeLayout) View.inflate(getContext(), R.layout.p7p, null);
        TextView tvTittle = contentLayout.findViewById(R.id.tv_tittle);
        imageView = contentLayout.findViewById(R.id.cxx);
        adSession.setMarginEnd(R.id.tv_tittle);
        TextView tvDesc = contentLayout.findViewById(R.id.tv_desc);
        adSession.setMarginStart(R.id.tv_desc);
        TextView tvBtn = contentLayout.findViewById(R.id.tv_btn);
        adSession.setPaddingEnd(R.id.tv_btn);
        adSession.setPaddingStart(R.id.bwq);
        tvTittle.setText(adData.getTitle());
        tvDesc.setText(adData.getContent());
        tvBtn.setText(adData.getSubtitle());
        // The three text views go into childViews, a list inherited from the superclass.
        childViews.add(tvTittle);
        childViews.add(tvDesc);
        childViews.add(tvBtn);
        // Without an icon the logo view keeps whatever the layout defines.
        if (adData.getIcon() != null) {
            logoView.setImageBitmap(adData.getIcon());
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    @Override
    public void addChildView(View view) {
        // Each added view fills the container and lands above the layers added so far. The Glide
        // load targets the content layout's image, so it needs onShown first, and it is skipped
        // when the image URL is null or empty.
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(adData.getImageUrl())) {
            Glide.with(view.getContext()).load(adData.getImageUrl()).into(imageView);
        }
    }

    @Override
    public boolean isLoaded() {
        // Always reports loaded, whether or not any bitmap or image has arrived.
        return true;
    }

    private void populateContainer(RatioLayout container, Bitmap src) {
        if (src != null) {
            int bitmapWidth = src.getWidth();
            int bitmapHeight = src.getHeight();

            ImageView bgImg = createImage(getContext(), src);
            bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(
                    bgImg,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );

            //背景暗层
            ImageView darkLayer = new ImageView(getContext());
            darkLayer.setScaleType(ImageView.ScaleType.FIT_XY);
            darkLayer.setImageResource(R.drawable.e6);
            container.addView(darkLayer,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );

        } else {
            // With no bitmap, a null or empty cover falls through to a plain background color.
            // Otherwise a placeholder image and the dark layer are added at once, and the real
            // image is set when the load callback runs.
            String cover = pickText();
            if (!TextUtils.isEmpty(cover)) {
                ImageView bgImg = createImage(getContext(), null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                lp.gravity = Gravity.CENTER;
                container.addView(bgImg, lp);

                //背景暗层
                ImageView darkLayer = new ImageView(getContext());
                darkLayer.setScaleType(ImageView.ScaleType.FIT_XY);
                darkLayer.setImageResource(R.drawable.e6);
                container.addView(darkLayer,
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        )
                );


                loadImage(cover, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // If tracker is null by the time the load returns, the callback only logs
                        // and leaves the view untouched.
                        if (NativeAdCardView.getRequest(NativeAdCardView.this) == null) {
                            AppLogger.logDebug(
                                    StringDecoder.decodeString(new byte[]{}, 211),
                                    StringDecoder.decodeString(new byte[]{}, 22)
                            );
                            return;
                        }

                        if (bitmap == null) {
                            AppLogger.logDebugTag(NativeAdCardView.getLogTag(), StringDecoder2.decodeString(new byte[]{}, 137));
                            container.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 249)));
                        } else {
                            AppLogger.logDebugTag(NativeAdCardView.getLogTag(), StringDecoder2.decodeString(new byte[]{}, 179));
                            // The loaded bitmap is stored in bitmap2 as it is, without a copy, so
                            // close later recycles this same instance.
                            NativeAdCardView.setBitmapCopy(NativeAdCardView.this, bitmap);
                            bgImg.setImageBitmap(NativeAdCardView.getBitmapCopy(NativeAdCardView.this));
                        }
                    }

                    @Override
                    public void onError(String url, String error) {
                        // getModel returns the same tracker field as getRequest, so both callbacks
                        // make the same null check before touching the container.
                        if (NativeAdCardView.getModel(NativeAdCardView.this) == null) {
                            AppLogger.logDebug(
                                    StringDecoder2.decodeString(new byte[]{}, 187),
                                    StringDecoder2.decodeString(new byte[]{}, 137)
                            );
                            return;
                        }
                        AppLogger.logDebugTag(
                                NativeAdCardView.getLogTag(),
                                StringDecoder2.decodeString(new byte[]{}, 109) + error
                        );

                        container.setBackgroundColor(Color.parseColor(
                                StringDecoder2.decodeString(new byte[]{}, 49)
                        ));
                    }
                });

            } else {
                //设置背景色
                container.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 219)));
            }
        }

        // Logged on every path through this method, whichever branch was taken.
        AppLogger.logDebugTag(tag, StringDecoder2.decodeString(new byte[]{}, 43));
    }

    /**
     * These static accessors expose the outer instance's tracker and bitmap2, and the anonymous
     * callback uses them in place of reading the fields directly.
     */
    public static AdItem getRequest(NativeAdCardView tencentDisplayInterstitialNormal2ImagePopUpView) {
        return tencentDisplayInterstitialNormal2ImagePopUpView.tracker;
    }

    public static String getLogTag() {
        return tag;
    }

    public static AdItem getModel(NativeAdCardView tencentDisplayInterstitialNormal2ImagePopUpView) {
        return tencentDisplayInterstitialNormal2ImagePopUpView.tracker;
    }

    /**
     * Stores the given bitmap as it is and returns that same reference.
     */
    public static Bitmap setBitmapCopy(NativeAdCardView tencentDisplayInterstitialNormal2ImagePopUpView, Bitmap bitmap) {
        tencentDisplayInterstitialNormal2ImagePopUpView.bitmap2 = bitmap;
        return bitmap;
    }

    public static Bitmap getBitmapCopy(NativeAdCardView tencentDisplayInterstitialNormal2ImagePopUpView) {
        return tencentDisplayInterstitialNormal2ImagePopUpView.bitmap2;
    }
}
