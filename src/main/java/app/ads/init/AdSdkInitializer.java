/*
 * Starts the ad SDK once per process through a singleton. init checks the application and app id,
 * starts AppManager, records success and the start time, then posts the ready callback to the main
 * thread. setInitCallback should run before that post executes, or the callback is never told.
 */
package app.ads.init;

import app.cache.util.AppLogger;
import app.cache.util.MainThread;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppManager;

/** Starts the ad SDK with the media app id, once, and tells the ad manager when it is ready. */
public class AdSdkInitializer {

    /** Told on the main thread once the SDK is started. */
    public interface InitCallback {
        void onSuccess();
    }

    private static final AdSdkInitializer INSTANCE = new AdSdkInitializer();

    private boolean initSuccess;
    private long initTime;
    private InitCallback initCallback;

    public static AdSdkInitializer getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /** When the SDK was started (System.currentTimeMillis), 0 before. */
    public long getInitTime() {
        return initTime;
    }

    /** Starts the SDK; without an app id it stays off. */
    public void init(Application application, String appId) {
        // Once started, later calls do nothing, whatever id they pass.
        if (initSuccess) {
            return;
        }
        // Here initSuccess stays false, so a later call that has an app id can still start the
        // SDK.
        if (application == null || TextUtils.isEmpty(appId)) {
            AppLogger.logDebugMessage("AdSdkInitializer", "no media app id: the ad SDK is not started");
            return;
        }
        AppManager.getInstance().init(application, appId);
        // Set only after AppManager.init returns, so if that call throws, the SDK counts as not
        // started.
        initSuccess = true;
        initTime = System.currentTimeMillis();
        // The callback field is read when the runnable runs, not now, so a callback set after init
        // but before the post executes is still told.
        MainThread.post2(new Runnable() {
            @Override
            public void run() {
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }
        });
    }
}
