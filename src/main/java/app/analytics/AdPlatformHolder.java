package app.analytics;

import android.app.Application;
import android.content.Context;

import app.cache.util.MmkvStore;
import app.lifecycle.LifeCycleManager;

/** Starts the app's parts from the Application. */
public final class AdPlatformHolder {

    private AdPlatformHolder() {
    }

    /** From Application.attachBaseContext. */
    public static void attachContext(Application app, Context base) {
        AppSdk.shared().attach(app);
        MmkvStore.init(app);
        LifeCycleManager.getInstance().applicationAttachBaseContext(app);
    }

    /** From Application.onCreate. */
    public static void init(Application app) {
        LifeCycleManager.getInstance().applicationOnCreate(app);
        LifeCycleManager.getInstance().init();
        AppSdk.shared().onCreated();
    }
}
