package app.analytics;

/** What changed in the app's configuration. */
public enum ConfigEvent {
    /** The remote configuration has arrived. */
    CONFIG_READY
}
