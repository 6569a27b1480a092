/*
 * Implementers receive each change as an index and a name.
 */
package sdk.identifier.provider;

/** Told when an identifier that CursorChangeObserver watches has changed. */
public interface ChangeListener {
    void onValueChanged(int index, String name);
}
