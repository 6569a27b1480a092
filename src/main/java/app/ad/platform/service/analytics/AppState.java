/*
 * One value, READY, for the configuration state passed to AppSdk's state listeners.
 */
package app.ad.platform.service.analytics;

/** Where the app's configuration stands. */
public enum AppState {
    READY
}
