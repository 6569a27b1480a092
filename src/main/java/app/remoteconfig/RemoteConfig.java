package app.remoteconfig;

/** The app's remote configuration as the config server hands it out: its extra settings (a JSON object's text). */
public final class RemoteConfig {

    private final String extra;

    public RemoteConfig(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}
