/*
 * Base class for reward videos, with separate load, show and close methods for each ad item.
 */
package app.ads.core.agent;

import ad.nativead.AdItem;

/** An ad network's reward videos. */
public abstract class RewardVideoAgent extends AdAgent {

    public abstract void loadRewardVideo(AdItem adItem);

    public abstract void showRewardVideo(AdItem adItem);

    public abstract void closeRewardVideo(AdItem adItem);
}
