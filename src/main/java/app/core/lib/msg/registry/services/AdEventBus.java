/*
 * Answers per event id and dispatches an event with an ad id.
 */
package app.core.lib.msg.registry.services;

/** Decides whether an ad event may show an ad. */
public interface AdEventBus {
    boolean isAllowed(String eventId);

    boolean dispatch(boolean allowed, String eventId, String adId);
}
