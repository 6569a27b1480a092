/*
 * Serves as the Lifecycle for the owner it is built with. A host activity forwards its callbacks
 * here, and each one becomes the matching LifecycleRegistry event; several are also passed on to
 * CurrentProcessNameProvider. On resume and on a new intent it scans the intent for deeplink
 * parameters and hands them to GameManager. Back presses go to GameManager, and finishing checks
 * go to AdController.
 */
package app.cdkey.ui;

import app.analytics.CurrentProcessNameProvider;
import app.analytics.AppSession;
import app.cache.util.AppLogger;
import app.remoteconfig.SplashConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import ad.nativead.AdController;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.HashMap;

public class LifecycleHelper {
    /**
     * Observers of getLifecycle only see state changes that the host triggers by calling the
     * methods below in the activity's own order.
     */
    public LifecycleRegistry registry;

    public LifecycleHelper(LifecycleOwner source) {
        this.registry = new LifecycleRegistry(source);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        CurrentProcessNameProvider.onActivityResult(activity, requestCode, resultCode, intent);
    }

    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 239), StringDecoder2.decodeString(new byte[]{}, 113));
    }

    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    /**
     * The ON_CREATE event is sent before the process provider, report level and fullscreen setup
     * run, so observers see the created state first.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        CurrentProcessNameProvider.onActivityCreated(activity);

        AppSession.updateReportLevel(4);
        SplashConfig.getInstance().applyFullscreen(activity);
    }

    /**
     * The timeout check runs only while finishing and when the hide flag is not 1. For example,
     * flag 0 while finishing calls AdController, and flag 1 skips the call.
     */
    public void maybeShowAd(boolean isFinishing) {
        int hideAdFlag = GameManager.getInstance().getHideAdFlag();
        if (isFinishing && hideAdFlag != 1) {
            AdController.getController().checkBackgroundTimeout();
        }
    }

    public Lifecycle getLifecycle() {
        return registry;
    }

    public void onResume(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        CurrentProcessNameProvider.onActivityResumed(activity);
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 191), StringDecoder.decode(new byte[]{}, 54));
        // The activity's current intent is parsed on every resume, so the same extras reach
        // GameManager again on each resume.
        parseDeeplink(activity.getIntent());
    }

    public void release() {
    }

    /** The back key asks the game to exit. */
    public void onBackPressed() {
        GameManager.getInstance().openExitGame();
    }

    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        CurrentProcessNameProvider.onNewIntent(activity, intent);
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 182), StringDecoder.decode(new byte[]{}, 193) + intent);
        parseDeeplink(intent);
    }

    public void onPause(Activity activity) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        CurrentProcessNameProvider.onActivityPaused(activity);
    }

    /**
     * Only intents with an explicit component whose class name contains the SplashConfig access
     * key are read. Implicit intents, where getComponent is null, return early.
     */
    public final void parseDeeplink(Intent intent) {
        if (intent == null) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        if (!componentName.getClassName().contains(SplashConfig.getInstance().getAccessKey())) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // A missing extras bundle ends parsing here, so the URI query of such an intent is never
        // read.
        if (bundle == null) return;
        HashMap<String, String> params = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            AppLogger.logDebugMessage(StringDecoder.decode(new byte[]{}, 0), StringDecoder2.decodeString(new byte[]{}, 40) + key + StringDecoder.decode(new byte[]{}, 91) + bundle.get(key));

            Object objVal = bundle.get(key);
            // A key mapped to null is skipped, so it is absent from the map rather than stored as
            // "null".
            if (objVal == null) {
                continue;
            } else if (objVal instanceof String) {
                params.put(key, bundle.getString(key));
            } else if (objVal instanceof Long) {
                params.put(key, String.valueOf(bundle.getLong(key)));
            } else if (objVal instanceof Integer) {
                params.put(key, String.valueOf(bundle.getInt(key)));
            } else if (objVal instanceof Boolean) {
                params.put(key, String.valueOf(bundle.getBoolean(key)));
            } else {
                // Any other type is turned into text with String.valueOf; for example, a Double
                // 1.5 becomes "1.5".
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }

        Uri dlData = intent.getData();
        if (dlData != null) {
            for (String key : dlData.getQueryParameterNames()) {
                String val = dlData.getQueryParameter(key);
                // Query values are added after the extras, so a shared key takes the URI value.
                // For example, extra id=5 and query ?id=7 leave id=7.
                params.put(key, val);
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 228) + key + StringDecoder.decode(new byte[]{}, 119) + val);
            }
        }

        // An intent with nothing usable leaves GameManager untouched instead of passing it an
        // empty map.
        if (params.size() > 0) {
            GameManager.getInstance().setDeeplinkParams(params);
        }
    }
}
