/*
 * Base class with one load method per native ad kind: templates, self-rendered, draw, feed and
 * icon. It defines no show or close steps.
 */
package app.ads.core.agent;

import ad.nativead.AdItem;

/** An ad network's native ads: templates, self-rendered, draw, feed and icon ads. */
public abstract class MsgAgent extends AdAgent {

    public abstract void loadTemplateAd(AdItem adItem);

    public abstract void loadNativeAd(AdItem adItem);

    public abstract void loadDrawAd(AdItem adItem);

    public abstract void loadFeedAd(AdItem adItem);

    public abstract void loadIconAd(AdItem adItem);
}
