/*
 * Single-method listener that takes one event name string per notification.
 */
package app.callbacks;

/** Told the name of each key behaviour event that the stats engine records. */
public interface ReceiveCallback {
    void onReceive(String eventName);
}
