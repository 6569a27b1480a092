/*
 * Keeps a static reference to each service fetched from the base activity held by ServiceLocator,
 * so callers read fields such as ServiceRegistry.storage instead of asking for the service every
 * time. The fields are set in textual order during class initialization, which the first access to
 * any field triggers, so ServiceLocator.baseActivity must already be set at that moment.
 */
package app.core.msg.registry;

import app.core.lib.msg.registry.services.AnalyticsService;
import app.core.lib.msg.registry.services.Analytics;
import app.core.lib.msg.registry.services.AdCallbackHolder;
import app.core.lib.msg.registry.services.AdEventBus;
import app.core.lib.msg.registry.services.AdLoader;
import app.core.lib.msg.registry.services.AdLogWriter;
import app.core.lib.msg.registry.services.Bluetooth;
import app.core.lib.msg.registry.services.Camera;
import app.core.lib.msg.registry.services.Clock;
import app.core.lib.msg.registry.services.Cloud;
import app.core.lib.msg.registry.services.Cursor2;
import app.core.lib.msg.registry.services.Crypto;
import app.core.lib.msg.registry.services.CounterSnapshot;
import app.core.lib.msg.registry.services.Keyboard;
import app.core.lib.msg.registry.services.Logger;
import app.core.lib.msg.registry.services.Navigator;
import app.core.lib.msg.registry.services.Network2;
import app.core.lib.msg.registry.services.PrimaryService;
import app.core.lib.msg.registry.services.Renderer;
import app.core.lib.msg.registry.services.Router;
import app.core.lib.msg.registry.services.Scheduler;
import app.core.lib.msg.registry.services.Sensor2;
import app.core.lib.msg.registry.services.Sound;
import app.core.lib.msg.registry.services.Storage;
import app.core.lib.msg.registry.services.Store;
import app.core.lib.msg.registry.services.Telemetry;
import app.core.lib.msg.registry.services.Timer2;
import app.core.lib.msg.registry.services.Tracker;
import app.core.lib.msg.registry.services.TextEngine;
import app.core.lib.msg.registry.services.UnityPauseHook;
import app.core.lib.msg.registry.services.Vault;

/**
 * The fields are not final, so any code may swap in another service object at run time, and every
 * reader sees the new one from then on.
 */
public class ServiceRegistry {

    // Every service is looked up once, when this class is loaded.
    public static PrimaryService proxy
            = ServiceLocator.baseActivity.getService(PrimaryService.class);
    /**
     * If baseActivity is null, this dereference throws during class initialization. That surfaces
     * as ExceptionInInitializerError, and every later access to this class throws
     * NoClassDefFoundError for the rest of the process.
     */
    public static AnalyticsService prefs
            = ServiceLocator.baseActivity.getService(AnalyticsService.class);
    public static Storage storage
            = ServiceLocator.baseActivity.getService(Storage.class);
    public static Navigator navigator
            = ServiceLocator.baseActivity.getService(Navigator.class);
    public static Network2 network
            = ServiceLocator.baseActivity.getService(Network2.class);
    public static Clock clock
            = ServiceLocator.baseActivity.getService(Clock.class);
    public static Scheduler scheduler
            = ServiceLocator.baseActivity.getService(Scheduler.class);
    public static Renderer renderer
            = ServiceLocator.baseActivity.getService(Renderer.class);
    public static Logger logger
            = ServiceLocator.baseActivity.getService(Logger.class);
    public static Analytics analytics
            = ServiceLocator.baseActivity.getService(Analytics.class);
    public static Sensor2 sensor
            = ServiceLocator.baseActivity.getService(Sensor2.class);
    /**
     * Several field names do not match the service type they hold, such as database for
     * AdLogWriter. Callers pick a service by field name, so check the type before renaming or
     * reusing one.
     */
    public static AdLogWriter database
            = ServiceLocator.baseActivity.getService(AdLogWriter.class);
    public static TextEngine textEngine
            = ServiceLocator.baseActivity.getService(TextEngine.class);
    public static Camera camera
            = ServiceLocator.baseActivity.getService(Camera.class);
    public static Sound sound
            = ServiceLocator.baseActivity.getService(Sound.class);
    /**
     * player holds the CounterSnapshot service, and wallet below holds UnityPauseHook.
     */
    public static CounterSnapshot player
            = ServiceLocator.baseActivity.getService(CounterSnapshot.class);
    public static Store store
            = ServiceLocator.baseActivity.getService(Store.class);
    public static UnityPauseHook wallet
            = ServiceLocator.baseActivity.getService(UnityPauseHook.class);
    public static Bluetooth bluetooth
            = ServiceLocator.baseActivity.getService(Bluetooth.class);
    public static Cloud cloud
            = ServiceLocator.baseActivity.getService(Cloud.class);
    public static Tracker tracker
            = ServiceLocator.baseActivity.getService(Tracker.class);
    public static Vault vault
            = ServiceLocator.baseActivity.getService(Vault.class);
    public static Keyboard keyboard
            = ServiceLocator.baseActivity.getService(Keyboard.class);
    public static Timer2 timer
            = ServiceLocator.baseActivity.getService(Timer2.class);
    public static Cursor2 cursor
            = ServiceLocator.baseActivity.getService(Cursor2.class);
    public static Router router
            = ServiceLocator.baseActivity.getService(Router.class);
    /**
     * compressor, notifier and printer hold the ad callback holder, ad event bus and ad loader
     * services respectively.
     */
    public static AdCallbackHolder compressor
            = ServiceLocator.baseActivity.getService(AdCallbackHolder.class);
    public static AdEventBus notifier
            = ServiceLocator.baseActivity.getService(AdEventBus.class);
    public static AdLoader printer
            = ServiceLocator.baseActivity.getService(AdLoader.class);
    public static Telemetry telemetry
            = ServiceLocator.baseActivity.getService(Telemetry.class);
    /**
     * Fetched last, after every other service. Moving a field changes the order of the getService
     * calls, which matters if creating one service relies on another.
     */
    public static Crypto crypto
            = ServiceLocator.baseActivity.getService(Crypto.class);
}
