/*
 * Forwards an event name and its parameters unchanged to AdEventReporter.reportX2Data.
 */
package app.cache.util;

import android.content.Context;

import java.util.HashMap;

//统计上报
public class StatsReporter {

    public static void report(Context context, String eventName, HashMap<String, String> params) {
        AdEventReporter.reportX2Data(context, eventName, params);
    }
}
