/*
 * Base class for splash ads: load, show in a host view, close, and open by position, type, tag and
 * origin. initAgent is a plain public field that holds the SDK starter.
 */
package app.ads.core.agent;

import ad.nativead.AdItem;
import ad.nativead.AdViewHost;

/** An ad network's splash ads; {@link #initAgent} starts the SDK before a splash that opens the app. */
public abstract class SplashAgent extends AdAgent {

    public InitAgent initAgent;

    public abstract void loadSplash(AdItem adItem);

    public abstract void showSplash(AdItem adItem, AdViewHost host);

    public abstract void closeSplash();

    public abstract void openSplash(String adPosition, String adType, String tag, String fromWhere);
}
