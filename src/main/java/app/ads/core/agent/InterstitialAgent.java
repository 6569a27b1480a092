/*
 * Base class for two full-screen ad kinds, each with its own load, show and close methods:
 * interstitials, and full-screen videos.
 */
package app.ads.core.agent;

import ad.nativead.AdItem;

/** An ad network's interstitial ads and full-screen videos. */
public abstract class InterstitialAgent extends AdAgent {

    public abstract void loadInterstitial(AdItem adItem);

    public abstract void showInterstitial(AdItem adItem);

    public abstract void closeInterstitial(AdItem adItem);

    public abstract void loadFullScreenVideo(AdItem adItem);

    public abstract void showFullScreenVideo(AdItem adItem);

    public abstract void closeFullScreenVideo(AdItem adItem);
}
