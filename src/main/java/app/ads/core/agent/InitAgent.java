/*
 * Base class for starting an ad network's SDK: initialize takes the ad source and a listener, and
 * the public initialized flag records the start.
 */
package app.ads.core.agent;

import ad.nativead.PendingTask;

/** Starts an ad network's SDK with the ad source; {@link #initialized} once it is started. */
public abstract class InitAgent extends AdAgent {

    /** Told of the start. */
    public interface InitListener {
    }

    public boolean initialized;

    public abstract void initialize(PendingTask source, InitListener listener);
}
