/*
 * Switched on or off, set up where supported, released, and told of configuration changes.
 */
package app.core.lib.msg.registry.services;

/** Pauses the game while the app is in the background. */
public interface UnityPauseHook {
    void setEnabled(boolean enabled);

    void setupIfSupported();

    void release();

    void onConfigChanged();
}
