/*
 * Abstract holder of one native ad's content for the app's views. A network adapter fills the
 * public fields and sets the listeners, and the many getters read those fields under several
 * names, so different view code can use the same object. Binding runs the other way: a view calls
 * attachToHolder or attachToContainer, which pass its views on to listener or callback when one is
 * set and otherwise do nothing. bindClick reports a click on an app-info link to the AdItem under
 * the link's name.
 */
package app.view;

import ad.nativead.AdItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad as its views show it: title, description, call-to-action text, icon and image, the video
 * view, and the ad network's data. The views bind themselves through {@link #attachToHolder} and
 * {@link #attachToContainer}, which hand the bound views to the ad network's listeners.
 */
public abstract class AdController {

    /** Told when a view binds the ad: the network registers the views for its click and show tracking. */
    public interface BinderReadyListener {
        void onBind(ViewHolder viewHolder, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    /** Told when the ad is put into a container. */
    public interface LayoutChangeListener {
        void onLayoutChanged(ViewGroup parentView, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public interface Callback {
    }

    public interface DetectionException {
    }

    /** Hears the ad's video. */
    public interface AdStyle {
        void onVideoAdPaused();

        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onVideoError(int code, String msg);
    }

    public static final class IdConstants {
        public static final class ClickIds {
            public static final int privacyId = 1;
            public static final int permissionId = 2;
            public static final int introduceId = 3;
        }

        /** The same links by their action. */
        public static final class Actions {
            /**
             * Same ints as ClickIds, so either set can be passed to bindClick.
             */
            public static final int PRIVACY = ClickIds.privacyId;
            public static final int PERMISSION = ClickIds.permissionId;
            public static final int INTRODUCE = ClickIds.introduceId;
        }
    }

    /**
     * Set by the network adapter; attachToHolder passes views on only when this is non-null.
     */
    public BinderReadyListener listener;
    /** The ad's title. */
    public String title;
    /** The call-to-action text. */
    public String subtitle;
    /** The ad's description. */
    public String content;
    /** What kind of material the ad shows (its view type). */
    public String footer;
    /** The icon's address. */
    public String caption;
    /** The ad network's mark. */
    public Bitmap icon;
    /** The ad's own view (its video), when it has one. */
    public View view;
    /** The image addresses. */
    public final List<String> items = new ArrayList<>();
    /** The ad network's data. */
    public Object data;
    /**
     * Receives attachToContainer's views; it is set directly, since setCallback fills
     * clickCallback instead.
     */
    public LayoutChangeListener callback;
    public Callback clickCallback;
    public DetectionException detectionListener;
    public AdStyle style;
    public AdItem adItem;
    public final Context context;
    /**
     * The ad's image, kept apart from icon; the plain, image and background bitmap accessors all
     * read and write this one field.
     */
    private Bitmap bitmap;

    /**
     * Only context and adItem come from the constructor; every other field stays null, or empty
     * for items, until the adapter sets it.
     */
    public AdController(Context context, AdItem adItem) {
        this.context = context;
        this.adItem = adItem;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public View getView() {
        return view;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * These aliases call getTitle, getContent and getSubtitle rather than reading the fields, so a
     * subclass that overrides a base getter changes all of its aliases with it.
     */
    public String getTitleText() {
        return getTitle();
    }

    public String getTitleDesc() {
        return getTitle();
    }

    public String getSubtitleText() {
        return getContent();
    }

    public String getDescription() {
        return getContent();
    }

    public String getBody() {
        return getContent();
    }

    public String getCtaText() {
        return getSubtitle();
    }

    public String getCallToAction() {
        return getSubtitle();
    }

    /**
     * getSourceText, getViewType and getMode all return footer.
     */
    public String getSourceText() {
        return footer;
    }

    public String getViewType() {
        return footer;
    }

    public String getMode() {
        return footer;
    }

    /** The download ad's app name, company and version: the ad network's data gives none here. */
    public String getAppName() {
        return null;
    }

    public String getCompany() {
        return null;
    }

    /**
     * Calls getCompany, and getVersionName calls getVersion, so overriding the base getter also
     * changes these.
     */
    public String getCompanyName() {
        return getCompany();
    }

    public String getVersion() {
        return null;
    }

    public String getVersionName() {
        return getVersion();
    }

    /**
     * Returns the live list, so a caller that adds to it or clears it changes the ad's image
     * addresses.
     */
    public List<String> getImageUrls() {
        return items;
    }

    public String getImageUrl() {
        // The first image address, or null when the list is empty; getUrl returns the same.
        return items.isEmpty() ? null : items.get(0);
    }

    public String getUrl() {
        return getImageUrl();
    }

    /** Why the ad's image could not be had; null when it could. */
    public String getLoadError() {
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * These go through getBitmap and setBitmap, so a subclass that overrides those changes these
     * too.
     */
    public Bitmap getImageBitmap() {
        return getBitmap();
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Bitmap getBackgroundBitmap() {
        return getBitmap();
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * The icon getters read the field directly, so overriding getIcon does not change
     * getIconBitmap or getLogoBitmap.
     */
    public Bitmap getIconBitmap() {
        return icon;
    }

    public Bitmap getLogoBitmap() {
        return icon;
    }

    /**
     * Null in this class: the icon is kept only as the icon bitmap.
     */
    public View getIconView() {
        return null;
    }

    public View getAdView() {
        return view;
    }

    public View getVideoView() {
        return view;
    }

    /** A view binds the ad: the listener registers the views with the ad network. */
    public void attachToHolder(ViewHolder viewHolder, List<View> clickViews, FrameLayout.LayoutParams params) {
        // With no listener the call does nothing, so a bind that comes before the adapter sets
        // listener registers no views.
        if (listener != null) {
            listener.onBind(viewHolder, clickViews, params);
        }
    }

    public void attachToContainer(ViewGroup parent, List<View> clickViews, ViewGroup.LayoutParams params) {
        if (callback != null) {
            // Only FrameLayout.LayoutParams are passed on; any other kind, or null, arrives as
            // null.
            callback.onLayoutChanged(parent, clickViews,
                    params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null);
        }
    }

    /** A click on one of the app-info links (privacy, permission, introduction) of a download ad. */
    public void bindClick(int clickId, View view) {
        // Without an AdItem the click is not reported.
        if (adItem == null) {
            return;
        }
        // Any id other than 1 or 2 is reported as "introduce"; e.g. bindClick(7, v) sends
        // "introduce".
        String link = clickId == IdConstants.ClickIds.privacyId ? "privacy"
                : clickId == IdConstants.ClickIds.permissionId ? "permission" : "introduce";
        adItem.trackCall(link, "");
    }

    /**
     * Stores into clickCallback, not callback, so attachToContainer's target is left as it was.
     */
    public void setCallback(Callback callback) {
        this.clickCallback = callback;
    }

    /**
     * Replaces any listener stored before.
     */
    public void registerListener(DetectionException listener) {
        this.detectionListener = listener;
    }
}
