package ads.view.overlay;

import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdViewHost;
import app.view.ViewConfig;
import app.view.ViewHolder;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of a native ad template: it lays itself out for the ad ({@link #onShown}, then {@link #isLoaded}),
 * puts the ad's image or view in ({@link #attachAd}), binds the ad's data to the views the holder names
 * ({@link #renderAd}) and is shown in its host ({@link #trackEvent}); {@link #close} takes it away again.
 */
public abstract class BaseAdView extends FrameLayout {

    /** The ad's data ({@code config} is the same). */
    public ViewConfig adData;
    public ViewConfig config;
    /** The ad's slot ({@code adItem} is the same). */
    public AdItem tracker;
    public AdItem adItem;
    /** Names the views the ad's data is bound to. */
    public ViewHolder.ViewHolderBuilder adSession;
    /** The views a click on which is a click on the ad. */
    public final List<View> childViews = new ArrayList<>();
    /** Whether the ad's image or view is in place. */
    public boolean ready;
    public Animator animator;
    public Bitmap bitmap_;

    public BaseAdView(Context context, ViewConfig viewConfig) {
        this(context, null, 0, viewConfig);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr, ViewConfig viewConfig) {
        super(context, attrs, defStyleAttr);
        adData = viewConfig;
        config = viewConfig;
        tracker = viewConfig.getAdItem();
        adItem = tracker;
        onShown();
    }

    /** The name of the container the view is shown in. */
    public abstract String getAdType();

    /** Lays the view out for its slot; false when the slot's layout is not a regular one. */
    public abstract boolean isLoaded();

    public abstract void setBitmap(Bitmap bitmap);

    /** Builds the view's layout. */
    public abstract void onShown();

    /** Puts the ad's own view in. */
    public abstract void addChildView(View view);

    /** Binds the ad's data; a click on a bound view is a click on the ad. */
    public void renderAd(ViewHolder viewHolder) {
        adData.attachToHolder(viewHolder, childViews, null);
        for (View view : childViews) {
            if (view != null && view != this) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        BaseAdView.this.onClick();
                    }
                });
            }
        }
    }

    /** Puts the ad's view or its loaded image in. */
    public void attachAd(AdViewHost host) {
        View view = adData.getAdView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addChildView(view);
            ready = true;
        } else if (adData.getImageBitmap() != null) {
            setBitmap(adData.getImageBitmap());
            ready = true;
        }
    }

    /** Binds and shows the view once the ad is in place. */
    public void loadAd(AdViewHost host) {
        if (ready) {
            if (adSession != null) {
                renderAd(adSession.build());
            }
            trackEvent(host, getAdType());
        }
    }

    public void showAd(AdViewHost host) {
        isLoaded();
        if (!ready) {
            attachAd(host);
        }
        loadAd(host);
    }

    /** Marks the ad shown and shows the view in the host's container {@code adId}. */
    public void trackEvent(AdViewHost host, String adId) {
        if (tracker != null) {
            tracker.placeView(this);
            tracker.markShown();
        }
        if (host != null) {
            host.addADView(this, adId);
        } else {
            AdManager2.obtain().attachViewByName(this, adId);
        }
    }

    public void onClick() {
        if (tracker != null) {
            tracker.reportClick();
        }
    }

    /** Takes the view away: the ad is closed. */
    public void close() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (bitmap_ != null && !bitmap_.isRecycled()) {
            bitmap_.recycle();
            bitmap_ = null;
        }
        if (tracker != null) {
            tracker.markClosed();
        }
    }
}
