/*
 * Abstract contract for an analytics plugin: application and activity lifecycle hooks, page and
 * custom events, player sign-in, payment and item flows, and level progress. Every abstract method
 * must be implemented. The five concrete methods at the end do nothing unless a subclass overrides
 * them.
 */
package analytics.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * An analytics plugin of the hub com.talmetec.hub.AnalyticsManager, loaded by class name. The hub hands
 * every plugin the app's lifecycle and the game's events; the last five calls are optional.
 */
public abstract class AnalyticsApi {

    /**
     * Takes a Context and returns the plugin's own report of whether it started.
     */
    public abstract boolean init(Context context);

    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * Gets the activity result with its request code, result code and data intent.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public abstract void onPageStart(String pageName);

    public abstract void onPageEnd(String pageName);

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String value);

    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    /**
     * Like the map form of event, with an extra int value.
     */
    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int value);

    public abstract void setDebugMode(boolean debugMode);

    public abstract void setFirstLaunchEvent(Context context, List<String> events);

    public abstract void profileSignIn(String userId);

    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    public abstract void pay(double currencyAmount, double cash, int source);

    public abstract void pay(double currencyAmount, String item, int amount, double price, int source);

    public abstract void buy(String item, int amount, double price);

    public abstract void use(String item, int amount, double price);

    public abstract void bonus(double coins, int trigger);

    public abstract void bonus(String item, int coins, double amount, int trigger);

    public abstract void setPlayerLevel(int level);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String msg);

    public abstract void failLevel(String level, String msg);

    /**
     * Gets the game's GL10 rendering context.
     */
    public abstract void setOpenGLContext(GL10 gl);

    /**
     * Empty by default, so a plugin without real-time upload just ignores the call.
     */
    public void realTimeUpload(String eventName, HashMap<String, Object> properties) {
    }

    public void crashUpload(String eventName, HashMap<String, Object> properties) {
    }

    public void trackCustomParameter(String parameterKey) {
    }

    public void trackCommonParameter(Map<String, Object> parameter) {
    }

    public void setAccountId(String uniqueId) {
    }
}
