/*
 * Shows an ad as a bottom-aligned banner. onShown inflates a layout, finds its title, description,
 * media and close views, adds a button row in the bottom-right of the root layout, widens the
 * media area to 16:9 of the banner height, and fills the texts from the ad data with fallbacks.
 * isLoaded gives the view full width and the banner height. Media arrives through setBitmap or
 * addChildView, and both layer a background behind it via fillBackground and add the source/icon
 * row. close recycles the cached bitmap.
 */
package ads.nativead.view;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import app.imagecache.ImageLoader;
import ads.view.overlay.AdBannerView;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ad.nativead.AdViewHost;
import ui.toast.DensityUtil2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.widget.RatioLayout;
import com.yx.wdxxjy.vivo.R;

public class NativeImageAdView extends AdBannerView {
    /**
     * The banner height in dp is static, so it is shared by all instances; both the view height
     * and the media width derive from it.
     */
    public static int imageSizeDp = 100;
    public ViewGroup contentView;
    /**
     * Holds either the RGB_565 copy made in setBitmap or the bitmap delivered by the asynchronous
     * load; close recycles it.
     */
    public Bitmap cachedBitmap;

    public LinearLayout buttonLayout;
    public TextView titleView;
    public RelativeLayout rootLayout;
    public RatioLayout mainImage;

    static {
        StringDecoder.decodeString(new byte[]{}, 66);
    }

    @Override
    public String getAdType() {
        return StringDecoder.decodeString(new byte[]{}, 104);
    }

    public NativeImageAdView(@NonNull Context context, ViewConfig config) {
        super(context, config);
    }

    @Override
    public boolean isLoaded() {
        // For example, 100 dp on a screen with 2 px per dp gives a height of 200 px.
        setLayoutParams(new FrameLayout.LayoutParams(-1,
                DensityUtil2.dpToPx(getContext(), imageSizeDp)));
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        ImageView imageV = new ImageView(getContext());
        imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageV.setImageBitmap(bitmap);
        imageV.setId(R.id.of7);
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        FrameLayout.LayoutParams rlP = new FrameLayout.LayoutParams(-1, -1);
        rlP.gravity = 17;
        // Small square images keep their own size instead of being stretched
        if (bw == bh && (bw < 150.0f || bh < 150.0f)) {
            rlP.width = bw;
            rlP.height = bh;
        }
        // The RGB_565 copy drops alpha; the copy, not the argument, goes to fillBackground and is
        // later recycled by close.
        this.cachedBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        fillBackground(this.mainImage, this.cachedBitmap);
        this.mainImage.addView(imageV, rlP);
        addSourceAndIcon(this.buttonLayout);
    }

    /**
     * Stacks up to two full-size layers under whatever the caller adds next: an image from
     * createImage and the e6 overlay. With a null bitmap it sets a solid color when pickText
     * returns nothing; otherwise it adds the layers empty and fills the first one when loadImage
     * calls back.
     */
    public final void fillBackground(FrameLayout bb, Bitmap bitmap) {
        if (bitmap != null) {
            bb.addView(createImage(getContext(), bitmap), new FrameLayout.LayoutParams(-1, -1));
            ImageView black = new ImageView(getContext());
            black.setScaleType(ImageView.ScaleType.FIT_XY);
            black.setImageResource(R.drawable.e6);
            bb.addView(black, new FrameLayout.LayoutParams(-1, -1));
        } else {
            // The text from pickText is used as the image URL.
            String url = pickText();
            if (TextUtils.isEmpty(url)) {
                bb.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 136)));
            } else {
                ImageView imageView = createImage(getContext(), null);
                bb.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
                ImageView black2 = new ImageView(getContext());
                black2.setScaleType(ImageView.ScaleType.FIT_XY);
                black2.setImageResource(R.drawable.e6);
                bb.addView(black2, new FrameLayout.LayoutParams(-1, -1));
                loadImage(url, new ImageLoader.ImageCallback() {
                    @Override
                    public void onBitmapLoaded(String md5, Bitmap bitmap) {
                        // A null tracker makes the callback log and return without touching any
                        // view.
                        if (NativeImageAdView.this.tracker == null) {
                            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 73), StringDecoder2.decodeString(new byte[]{}, 178));
                            return;
                        }
                        // A null bitmap falls back to a solid background color, as onError does.
                        if (bitmap == null) {
                            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 75), StringDecoder2.decodeString(new byte[]{}, 122));
                            bb.setBackgroundColor(Color.parseColor(StringDecoder.decodeString(new byte[]{}, 27)));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 131), StringDecoder.decodeString(new byte[]{}, 255));
                        // The loaded bitmap becomes cachedBitmap, so close recycles it.
                        NativeImageAdView.this.cachedBitmap = bitmap;
                        imageView.setImageBitmap(NativeImageAdView.this.cachedBitmap);
                    }

                    @Override
                    public void onError(String url, String errorMsg) {
                        if (NativeImageAdView.this.tracker == null) {
                            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 126), StringDecoder2.decodeString(new byte[]{}, 120));
                            return;
                        }
                        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 250), StringDecoder2.decodeString(new byte[]{}, 2) + errorMsg);
                        bb.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 59)));
                    }
                });
            }
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 191), StringDecoder.decodeString(new byte[]{}, 253));
    }

    @Override
    public void close() {
        super.close();
        // The null and isRecycled checks make a repeated close, or a close before any bitmap
        // exists, skip the recycle.
        if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
    }

    @Override
    public void onShown() {
        this.contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.yak, null);
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(-1, -2);
        // Gravity 80 is BOTTOM: the inflated content wraps its height and sits at the bottom of
        // the view.
        clp.gravity = 80;
        addView(this.contentView, clp);
        this.rootLayout = (RelativeLayout) findViewById(R.id.slw);
        this.titleView = (TextView) findViewById(R.id.j7l);
        TextView titleDescText = (TextView) findViewById(R.id.title_text);
        TextView title = (TextView) findViewById(R.id.xnd);
        this.mainImage = (RatioLayout) findViewById(R.id.u3a);
        ImageView closeBox = (ImageView) findViewById(R.id.kit);
        this.buttonLayout = new LinearLayout(getContext());
        this.buttonLayout.setOrientation(0);
        this.buttonLayout.setId(R.id.ei9);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 11 and 12 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_BOTTOM.
        lp.addRule(11);
        lp.addRule(12);
        this.rootLayout.addView(this.buttonLayout, lp);
        ViewHolder.ViewHolderBuilder holderBuilder = new ViewHolder.ViewHolderBuilder(this.contentView);
        holderBuilder.setPaddingEnd(R.id.j7l);
        holderBuilder.setPaddingStart(R.id.u3a);
        holderBuilder.setTextSize(R.id.ei9);
        holderBuilder.setMarginEnd(R.id.title_text);
        holderBuilder.setMarginStart(R.id.xnd);
        this.adSession = holderBuilder;
        // Media area is sized to a 16:9 ratio of the banner height
        ViewGroup.LayoutParams params = this.mainImage.getLayoutParams();
        // For example, 100 dp at 2 px per dp gives 200 px, and 200 * 16 / 9 gives 355 px after
        // integer division.
        params.width = (DensityUtil2.dpToPx(getContext(), imageSizeDp) * 16) / 9;
        this.mainImage.setLayoutParams(params);
        this.childViews.add(this.rootLayout);
        this.childViews.add(this.mainImage);
        this.childViews.add(this.titleView);
        this.childViews.add(titleDescText);
        // A null description becomes empty, so one isEmpty check chooses between showing the text
        // and hiding the field while keeping its space.
        String desc = TextUtils.isEmpty(this.adData.getDescription()) ? "" : this.adData.getDescription();
        if (!TextUtils.isEmpty(desc)) {
            title.setText(desc);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
        String title2 = this.adData.getTitle();
        if (!TextUtils.isEmpty(title2)) {
            this.titleView.setText(title2);
        } else {
            this.titleView.setText(StringDecoder2.decodeString(new byte[]{}, 241));
        }
        titleDescText.setText(TextUtils.isEmpty(this.adData.getTitleDesc()) ? StringDecoder.decodeString(new byte[]{}, 128) : this.adData.getTitleDesc());
        // An empty listener makes the view clickable, but a click on it does nothing.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeImageAdView.this.close();
            }
        });
        bindTextView(this.titleView);
    }

    @Override
    public void addChildView(View v) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        // The background comes from the ad data's bitmap; a null bitmap sends fillBackground down
        // the pickText path.
        fillBackground(this.mainImage, this.adData.getBackgroundBitmap());
        this.mainImage.addView(v, lp);
        addSourceAndIcon(this.buttonLayout);
    }

    @Override
    public void bindTextView(TextView textView) {
        // Registers a callback with no overridden methods on the ad data.
        this.adData.setCallback(new AdController.Callback() {});
    }

    @Override
    public void trackEvent(AdViewHost container, String key) {
        super.trackEvent(container, key);
        AnimatorSet dcl = new AnimatorSet();
        // Swings the title through 13 keyframes between 15 and -15 over each 1000 ms cycle; the
        // set is kept in the animator field.
        ObjectAnimator clk = ObjectAnimator.ofFloat(this.titleView, StringDecoder.decodeString(new byte[]{}, 92), new float[]{0.0f, 15.0f, 0.0f, -15.0f, 0.0f, 15.0f, 0.0f, -15.0f, 0.0f, 15.0f, 0.0f, -15.0f, 0.0f});
        // -1 is ValueAnimator.INFINITE, so the swing repeats until something stops it.
        clk.setRepeatCount(-1);
        dcl.setDuration(1000L);
        dcl.play(clk);
        this.animator = dcl;
        dcl.start();
    }
}
