package app.callbacks;

/** A listener that the stats engine holds. */
public interface ReceiveCallback {
}
