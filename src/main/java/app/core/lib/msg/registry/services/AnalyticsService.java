/*
 * Three ways to report a named event; only report takes parameters of any object type and no
 * Context.
 */
package app.core.lib.msg.registry.services;

import android.content.Context;
import java.util.HashMap;

/** Reports analytics events. */
public interface AnalyticsService {
    void trackEvent(Context context, String eventName, HashMap<String, String> params);

    void track(Context context, String eventName, HashMap<String, String> params);

    void report(String eventName, HashMap<String, Object> params);
}
