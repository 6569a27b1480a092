/*
 * Application subclass that hands itself to AdPlatformHolder twice: in attachBaseContext, which
 * the platform runs before onCreate, and again in onCreate.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;

public class AnalyticsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AdPlatformHolder.init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AdPlatformHolder.attachContext(this, base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
