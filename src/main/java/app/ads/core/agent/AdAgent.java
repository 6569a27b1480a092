package app.ads.core.agent;

/** An ad network's handling of one kind of ad, as an ad adapter drives it ({@code BaseAdAdapter}). */
public abstract class AdAgent {

    /** Drops the loaded ad of the slot {@code adId}, which waited too long. */
    public abstract void clearTimeOut(int adId);
}
