/*
 * Builds a banner ad view that shows either the ad's own ready-made view or an image, renders it
 * into a view holder and reports the show. attachAd chooses the content: the ad's view, a bitmap
 * already cached on adData, or the first non-empty image URL loaded through ImageLoader. Once
 * content is set, the inherited ready flag allows rendering, which builds a holder from adSession
 * and passes it to renderAd. trackEvent then marks the tracker item shown and exposed, reports
 * according to its report mode, and hands this view to the host or, with no host, to AdManager2.
 * Callers can also trigger rendering later through loadAd; it does nothing until ready is true.
 */
package ads.view.overlay;

import app.cache.util.AppLogger;
import app.imagecache.ImageLoader;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.view.AdController;
import app.view.ViewConfig;
import app.view.ViewHolder;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdViewHost;
import ui.toast.DensityUtil2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yx.wdxxjy.vivo.R;

import java.util.List;

public abstract class AdBannerView extends BaseAdView {

    public AdBannerView(@NonNull Context context, ViewConfig viewConfig) {
        this(context, null, viewConfig);
    }

    public AdBannerView(@NonNull Context context, @Nullable AttributeSet attrs, ViewConfig viewConfig) {
        this(context, attrs, 0, viewConfig);
    }

    /**
     * If the base class already counts the ad as loaded, content is attached at once with a null
     * host, so a later trackEvent from that attach registers through AdManager2 instead of a host.
     */
    public AdBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, ViewConfig viewConfig) {
        super(context, attrs, defStyleAttr, viewConfig);
        if (isLoaded()) {
            attachAd(null);
        }
    }

    /**
     * Center-cropped image view; when bmp is null it shows a solid background colour in place of a
     * picture.
     */
    public ImageView createImage(Context context, Bitmap bmp) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setTag(StringDecoder.decode(new byte[]{}, 72));
        if (bmp != null) {
            iv.setImageBitmap(bmp);
        } else {
            iv.setBackgroundColor(Color.parseColor(StringDecoder2.decodeString(new byte[]{}, 41)));
        }
        return iv;
    }

    @Override
    public void renderAd(ViewHolder viewHolder) {
        try {
            adData.attachToHolder(viewHolder, childViews, (FrameLayout.LayoutParams) viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 43), StringDecoder2.decodeString(new byte[]{}, 48), e);
        }
        try {
            adData.attachToContainer((ViewGroup) viewHolder.getView(), childViews, viewHolder.getView().getLayoutParams());
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(StringDecoder.decode(new byte[]{}, 24), StringDecoder.decode(new byte[]{}, 103), e);
        }
    }

    @Override
    public void loadAd(AdViewHost host) {
        if (ready) {
            if (this.adSession != null) {
                ViewHolder viewHolder = this.adSession.build();
                this.renderAd(viewHolder);
            }
            trackEvent(host, getAdType());
        }
    }

    public void loadImage(String url, ImageLoader.ImageCallback callback) {
        ImageLoader.getDefault().loadBitmap(getContext(), url, callback);
    }

    /**
     * Adds nothing when adData is null; the source label appears only for non-empty source text,
     * but the icon is added in every other case.
     */
    public void addSourceAndIcon(LinearLayout parent) {
        if (adData == null) {
            return;
        }
        if (!TextUtils.isEmpty(adData.getSourceText())) {
            TextView tv = new TextView(getContext());
            tv.setId(R.id.tv_source);
            tv.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 112)));
            tv.setText(adData.getSourceText());
            tv.setPadding(DensityUtil2.dp2px(getContext(), 5.0F), 0, DensityUtil2.dp2px(getContext(), 5.0F), 0);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(10);
            tv.setText(adData.getSourceText());
            LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(tv, tvLayoutParams);
        }
        // Fixed 15dp height for the icon; the width is derived from it below.
        int desiredHeight = DensityUtil2.dp2px(getContext(), 15.0F);

        ImageView ivIcon = new ImageView(getContext());
        int desiredWidth;
        // For example, a 45 px height and a 200x100 logo give 45 * 200 / 100 = 90 px; multiplying
        // before dividing keeps integer division from losing the ratio.
        if (adData.getLogoBitmap() != null) {
            // keep the logo's aspect ratio at the fixed height
            desiredWidth = desiredHeight * adData.getLogoBitmap().getWidth() / adData.getLogoBitmap().getHeight();
            ivIcon.setImageBitmap(adData.getLogoBitmap());
        } else {
            // Without a logo bitmap, a bundled drawable is shown at a fixed 30dp width.
            desiredWidth = DensityUtil2.dp2px(getContext(), 30.0F);
            ivIcon.setImageResource(R.drawable.gvi);
        }
        ivIcon.setId(R.id.elt);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(desiredWidth, DensityUtil2.dp2px(getContext(), 15.0F));
        iconLayoutParams.leftMargin = DensityUtil2.dp2px(getContext(), 10.0F);
        parent.addView(ivIcon, iconLayoutParams);
    }

    /**
     * Any negative stored value becomes 1000; zero and positive values are returned unchanged, so
     * -1 gives 1000 and 0 gives 0.
     */
    public int getTimeout(AdItem adItem) {
        int timeout = adItem.getInt(StringDecoder.decode(new byte[]{}, 189));
        if (timeout < 0) {
            timeout = 1000;
        }
        return timeout;
    }

    @Override
    public void attachAd(AdViewHost host) {
        View view = adData.getAdView();
        if (view != null) {
            // A view can have only one parent, and addView on a view that still has one throws
            // IllegalStateException, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ready = true;
            addChildView(view);
            // This branch returns without calling trackEvent or rendering.
            return ;
        }
        String imgUrl = pickText();
        if (adData.getImageBitmap() != null) {
            ready = true;
            setBitmap(adData.getImageBitmap());
        } else if (TextUtils.isEmpty(imgUrl)) {
            // Report mode -1 switches to the static AdItem.report with LOAD_FAILED; any other mode
            // reports through the tracker itself.
            if (tracker.getReportMode() != -1) {
                tracker.reportError(StringDecoder2.decodeString(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 207), "", "");
            } else {
                AdItem.report(tracker.getString(StringDecoder2.decodeString(new byte[]{}, 120)), AdItem.AdEventType.LOAD_FAILED, tracker.getReportParams());
            }
            return;
        } else {
            loadImage(imgUrl, new ImageLoader.ImageCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    // The tracker may be null by the time the asynchronous load finishes, so the
                    // result is only logged.
                    if (tracker == null) {
                        AppLogger.logDebug(StringDecoder.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 81));
                        return;
                    }
                    if (bitmap == null) {
                        tracker.reportError(StringDecoder2.decodeString(new byte[]{}, 253), StringDecoder2.decodeString(new byte[]{}, 31), "", "");
                        return;
                    }
                    // A recycled bitmap can no longer be drawn, so it is treated as a failure.
                    if (bitmap.isRecycled()) {
                        tracker.reportError(StringDecoder2.decodeString(new byte[]{}, 5), StringDecoder.decode(new byte[]{}, 54), "", "");
                        return;
                    }

                    // Caching the bitmap on adData lets a later attachAd call take the cached
                    // branch without loading again.
                    adData.setImageBitmap(bitmap);

                    ready = true;
                    setBitmap(bitmap);
                    // adSession is read once into a local so the null check and build use the same
                    // reference.
                    ViewHolder.ViewHolderBuilder session = adSession;
                    if (session != null) {
                        ViewHolder viewHolder = session.build();
                        renderAd(viewHolder);
                    }
                    // Uses the host passed to attachAd; a null host sends the view to AdManager2.
                    trackEvent(host, getAdType());
                }

                @Override
                public void onError(String url, String msg) {
                    if (tracker == null) {
                        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 88), StringDecoder2.decodeString(new byte[]{}, 74));
                        return;
                    }
                    if (tracker.getReportMode() != -1) {
                        tracker.reportError(StringDecoder2.decodeString(new byte[]{}, 156), msg, "", "");
                    } else {
                        AdItem.report(tracker.getString(StringDecoder2.decodeString(new byte[]{}, 228)), AdItem.AdEventType.LOAD_FAILED, tracker.getReportParams());
                    }
                }
            });
        }
    }

    public void bindTextView(TextView textView) {
        adData.setCallback(new AdController.Callback() {
        });
    }

    /**
     * Returns the first non-empty entry of the URL list, for example "u2" from ["", "u2"]; if the
     * list is null, empty or all blank it falls back to getImageUrl, and it returns null when
     * adData is null.
     */
    public String pickText() {
        if (adData != null) {
            List<String> message = adData.getImageUrls();
            if (message != null && message.size() > 0) {
                for (String s : message) {
                    if (!TextUtils.isEmpty(s)) {
                        return s;
                    }
                }
            }
            return adData.getImageUrl();
        }
        return null;
    }

    /**
     * Reports the show and attaches this view to the host, or to the ad manager when there is none.
     */
    @Override
    public void trackEvent(AdViewHost host, String adId) {
        // The tracker is read once into a local so later steps use the same item.
        AdItem adItem = tracker;
        if (adItem != null) {
            // These three marks run on every call, whichever report mode is set.
            adItem.placeView(this);
            adItem.markShown();
            adItem.markExposed();
            if (adItem.getReportMode() != -1) {
                // Exposure is reported only when none of the four stored values equals its given
                // string, compared ignoring case.
                if (!StringDecoder.decode(new byte[]{}, 144).equalsIgnoreCase(adItem.getString(StringDecoder.decode(new byte[]{}, 180)))
                        && !StringDecoder.decode(new byte[]{}, 232).equalsIgnoreCase(adItem.getString(StringDecoder2.decodeString(new byte[]{}, 129)))
                        && !StringDecoder.decode(new byte[]{}, 66).equalsIgnoreCase(adItem.getString(StringDecoder2.decodeString(new byte[]{}, 243)))
                        && !StringDecoder.decode(new byte[]{}, 1).equalsIgnoreCase(adItem.getString(StringDecoder.decode(new byte[]{}, 145)))) {
                    adItem.reportExposure();
                }
            } else {
                // Report mode -1 uses the static report with a SHOWN event instead of
                // reportExposure.
                AdItem.report(adItem.getString(StringDecoder.decode(new byte[]{}, 174)), AdItem.AdEventType.SHOWN, adItem.getReportParams());
            }
        }

        // Failures while attaching to the host or manager are only logged, so the tracking steps
        // above still count.
        try {
            if (host != null) {
                host.addADView(this, adId);
            } else {
                AdManager2.obtain().attachViewByName(this, adId);
            }
        } catch (Exception e) {
            AppLogger.logDebugWithThrowable(StringDecoder2.decodeString(new byte[]{}, 193), StringDecoder2.decodeString(new byte[]{}, 116), e);
        }
    }
}
