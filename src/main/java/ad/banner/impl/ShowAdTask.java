/*
 * Refreshes the listener's ad item when it holds a real ad id; otherwise it fires a NO_AD event
 * tagged with the item's event name.
 */
package ad.banner.impl;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import ad.nativead.AdItem;

public class ShowAdTask implements Runnable {
    public final NativeAdListener2 listener;

    public ShowAdTask(NativeAdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 126), StringDecoder.decode(new byte[]{}, 255));
        // An id of -1 marks an item with no ad to refresh, the same value the close handler writes
        // to showAdId.
        if (listener.adItem.getAdId() != -1) {
            listener.adItem.refresh();
        } else {
            AdItem.fireEvent(StringDecoder2.decodeString(new byte[]{}, 165), AdItem.AdEventType.NO_AD, listener.adItem.getEventName());
        }
    }
}
