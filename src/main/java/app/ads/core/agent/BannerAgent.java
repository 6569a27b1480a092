/*
 * Base class for an ad network's banners: loading an item, showing it inside a host view, and
 * closing it.
 */
package app.ads.core.agent;

import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

/** An ad network's banner ads. */
public abstract class BannerAgent extends AdAgent {

    public abstract void loadBanner(AdItem adItem);

    public abstract void showBanner(AdItem adItem, AdViewHost host);

    public abstract void closeBanner(AdItem adItem);
}
