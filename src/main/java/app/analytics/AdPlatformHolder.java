/*
 * Starts the app from the Application in two calls, which must come in order: attachContext from
 * attachBaseContext, then init from onCreate. attachContext attaches AppSdk, opens the stores,
 * registers ServiceForwarder and builds the pay modules in the static array. init starts the
 * lifecycle manager, ads, registry services, analytics and WorkManager, then fetches the OAID and
 * starts those same pay modules. Its last step marks AppSdk ready. If init runs without
 * attachContext, the pay module array is still empty and no pay module starts.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.bridge.DeviceIdManager;
import app.cache.util.MmkvStore;
import app.cache.util.PrefsHelper;
import app.cache.util.StringTable;
import app.core.ad.config.ConfigLoader;
import app.core.lib.msg.registry.services.Clock;
import app.core.lib.msg.registry.services.Storage;
import app.core.msg.registry.ServiceRegistry;
import app.device2.PayManager2;
import app.lifecycle.LifeCycleManager;
import app.task.executor.ExecutorManager;
import sdk.identifier.facade.IdentifierFacade;

import com.O.pay.init.PaySdkInitializer;
import com.O.sdk.module.SdkModule;
import com.pay.channel.PayChannelImpl;
import com.vivo.pay.VivoPayChannel;

/** Starts the app's parts from the Application. */
public final class AdPlatformHolder {

    /** The pay/login SDK (pay type 107) and the pay channels (types 13 and 107), started as SDK modules. */
    private static SdkModule[] payModules = new SdkModule[0];

    /**
     * Static entry points only.
     */
    private AdPlatformHolder() {
    }

    /** From Application.attachBaseContext. */
    public static void attachContext(Application app, Context base) {
        AppSdk.shared().attach(app);
        MmkvStore.init(app);
        PrefsHelper.init(app);
        LifeCycleManager.getInstance().applicationAttachBaseContext(app);
        com.talmetec.hub.AnalyticsManager.getInstance().applicationAttachBaseContext(app, base);
        // The registry's storage and clock services may be absent; each step is skipped for a
        // missing one. warmUp always comes before the service's other calls.
        Storage storage = ServiceRegistry.storage;
        if (storage != null) {
            storage.warmUp();
            storage.onAttachBaseContext(app, base);
        }
        Clock clock = ServiceRegistry.clock;
        if (clock != null) {
            clock.warmUp();
        }
        // Registered during attachBaseContext, so the registry services and analytics see every
        // activity from the first one created.
        app.registerActivityLifecycleCallbacks(new ServiceForwarder());
        // Kept in the static field so that init hands these same instances their onCreate and
        // passes them to PayManager2.
        payModules = new SdkModule[] {new PaySdkInitializer(), new PayChannelImpl(), new VivoPayChannel()};
        for (SdkModule module : payModules) {
            module.attachBaseContext(app, base);
        }
    }

    /** From Application.onCreate. */
    public static void init(Application app) {
        // The lifecycle manager gets the application's onCreate before its own init.
        LifeCycleManager.getInstance().applicationOnCreate(app);
        LifeCycleManager.getInstance().init();
        // Ads start before the storage, clock and analytics services are created.
        startAds(app);
        Storage storage = ServiceRegistry.storage;
        if (storage != null) {
            storage.onApplicationCreate(app);
            storage.init(app);
        }
        Clock clock = ServiceRegistry.clock;
        if (clock != null) {
            clock.init(app);
        }
        com.talmetec.hub.AnalyticsManager.getInstance().applicationOnCreate(app);
        com.talmetec.hub.AnalyticsManager.getInstance().init(app);
        // The check avoids a second initialize, which WorkManager rejects with an exception when
        // it is already initialized.
        if (!WorkManager.isInitialized()) {
            // the downloads' and reminders' WorkManager; the library starts itself through androidx.startup only
            // where its manifest and resources are merged into the app's, which this build does not do. It runs
            // work only in the app's default process, named here (the package's) for hosts that leave it unnamed
            WorkManager.initialize(app, new Configuration.Builder().setDefaultProcessName(app.getPackageName()).build());
        }
        // Runs after analytics is created; the id lookup itself happens later on an executor
        // thread.
        fetchOaidFromIdService(app);
        for (SdkModule module : payModules) {
            module.onCreate(app);
        }
        // PayManager2 is started only after every pay module has had its onCreate.
        PayManager2.getInstance4().start(payModules);
        ConfigLoader.loadConfig();
        // Last on purpose: callbacks waiting in AppSdk.whenReady run here, on this thread, after
        // every part above has started.
        AppSdk.shared().onCreated();
    }

    /** The ad adapter gets the application and the ad source, the media app id of the manifest's meta-data. */
    private static void startAds(Application application) {
        // The media app id is read from the manifest meta-data under AdManager2.META_AD_APP_ID and
        // handed to the ad source through matches, before the adapter starts.
        ad.nativead.PendingTask adSource = new ad.nativead.PendingTask();
        adSource.matches(app.cache.util.DeviceUtils.getMetaData(application, ad.nativead.AdManager2.META_AD_APP_ID));
        ad.nativead.AdManager2.obtain().start(application, new com.adapter.AdSdkAdapter(), adSource);
    }

    /**
     * Asks the device's id service (when the device has one) for the app's id, off the main thread; the id is
     * kept as the OAID and the device id is worked out again from it.
     */
    private static void fetchOaidFromIdService(final Application app) {
        // The facade is always initialized. Only devices that support it go on to the background
        // lookup.
        IdentifierFacade.init(app);
        if (!IdentifierFacade.isSupported()) {
            return;
        }
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A null or empty id leaves the stored OAID and the device id as they were.
                String id = IdentifierFacade.getId(app);
                if (!TextUtils.isEmpty(id)) {
                    // The id is stored before refreshDeviceId is called with the same value.
                    MmkvStore.putString(StringTable.oaidKey, id);
                    DeviceIdManager.getInstance().refreshDeviceId(id);
                }
            }
        });
    }

    /** Tells the registry's lifecycle services of each activity's lifecycle. */
    private static final class ServiceForwarder implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (ServiceRegistry.storage != null) {
                ServiceRegistry.storage.onActivityCreate(activity);
            }
            if (ServiceRegistry.clock != null) {
                ServiceRegistry.clock.onCreate(activity);
            }
            com.talmetec.hub.AnalyticsManager.getInstance().activityOnCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            app.analytics.core.AnalyticsManager.getInstance().onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (ServiceRegistry.storage != null) {
                ServiceRegistry.storage.onActivityResume(activity);
            }
            if (ServiceRegistry.clock != null) {
                ServiceRegistry.clock.onResume(activity);
            }
            com.talmetec.hub.AnalyticsManager.getInstance().activityOnResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (ServiceRegistry.storage != null) {
                ServiceRegistry.storage.onActivityPause(activity);
            }
            if (ServiceRegistry.clock != null) {
                ServiceRegistry.clock.onPause(activity);
            }
            com.talmetec.hub.AnalyticsManager.getInstance().activityOnPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            app.analytics.core.AnalyticsManager.getInstance().onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (ServiceRegistry.storage != null) {
                ServiceRegistry.storage.onActivityDestroy(activity);
            }
            com.talmetec.hub.AnalyticsManager.getInstance().activityOnDestroy(activity);
        }
    }
}
