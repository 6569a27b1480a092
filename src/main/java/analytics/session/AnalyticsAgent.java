/*
 * Declares the contract an analytics backend implements: event reporting in three forms, a
 * one-time init, activity lifecycle hooks, and two payment records.
 */
package analytics.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsAgent {
    /**
     * The only concrete method, and its body is empty, so a subclass that does not override it
     * drops these calls.
     */
    public void trackEvent(Context context, String event, HashMap<String, String> params) {
    }

    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract boolean init(Context context);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);

    public abstract void onDestroy(Activity activity);

    public abstract void pay(double d, double d2, int i);

    public abstract void pay(double orderId, String productId, int amount, double price, int currency);
}
