/*
 * Static helpers for sending analytics events and for making a background POST request. report,
 * reportEvent and reportKeyValue all end in sendReport, which copies the parameters and hands them
 * to EventReporter. updateReportLevel keeps a process-wide level that only increases, plus a start
 * timestamp shared across calls. Each rise to level 1, 2 or 3 sends an event with the CPU ABI and
 * the elapsed time, and one event name can add an install-time event gated on a stored integer.
 */
package app.analytics;

import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.cache.util.UsageTimer;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.strings.codec.SecondaryStringDecoder;
import app.task.executor.ExecutorManager;
import net.jalvovia.client.HttpApi;
import net.jalvovia.client.HttpResult;

import com.obvara.EventReporter;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class AppSession {

    /**
     * This is set by the first call that raises the level and is never reset; zero means it has
     * not been set yet.
     */
    public static long startTime = 0;
    /**
     * It starts at -1, so on the first call any level of 0 or more counts as a rise.
     */
    public static int reportLevel = -1;

    public static long getStartTime() {
        return startTime;
    }

    public static void report(String eventName, Map<String, String> params) {
        sendReport(eventName, params, false);
    }

    /**
     * The event name serves as both the single parameter key and its value.
     */
    public static void reportEvent(String eventName) {
        reportKeyValue(eventName, eventName);
    }

    public static void reportKeyValue(String eventName, String value) {
        ArrayMap params = new ArrayMap(1);
        params.put(eventName, value);
        report(eventName, params);
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * The POST runs inside a task posted to ExecutorManager, not on the caller's thread. The
     * callback gets the body on HTTP 200 and an empty string otherwise, on the thread that runs
     * the task.
     */
    public static void request(String url, ResultCallback callback) {
        AppLogger.logDebugMessage(
                StringDecoder.decodeString(new byte[]{}, 54),
                StringDecoder.decodeString(new byte[]{}, 214) + url
        );
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpResult httpResult = new HttpApi().postString(url, "");
                if (httpResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    AppLogger.logDebugMessage(
                            SecondaryStringDecoder.decodeString(new byte[]{}, 176),
                            StringDecoder.decodeString(new byte[]{}, 57) + httpResult.getBody()
                    );
                    if (callback != null) {
                        callback.onResult(httpResult.getBody());
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResult("");
                }
                AppLogger.logDebugMessage(
                        StringDecoder.decodeString(new byte[]{}, 88),
                        StringDecoder.decodeString(new byte[]{}, 56)
                );
            }
        });
    }

    /**
     * A null params map is sent as an empty map.
     */
    public static void sendReport(String eventName, Map<String, String> params, boolean z) {
        // Copy the parameters so the reporter gets its own map
        HashMap paramsCopy = new HashMap();
        if (params != null) {
            for (String key : params.keySet()) {
                paramsCopy.put(key, params.get(key));
            }
        }
        AppLogger.logDebugMessage(
                StringDecoder.decodeString(new byte[]{}, 73),
                SecondaryStringDecoder.decodeString(new byte[]{}, 2) + eventName
        );
        EventReporter.reportEventObjects(eventName, paramsCopy);
    }

    public static void updateReportLevel(int newReportLevel) {
        String eventName;

        // Levels only go up, so each level's event is sent at most once per process.
        if (newReportLevel <= reportLevel) {
            // Don't report if the new level is lower or equal to the current level
            return;
        }
        reportLevel = newReportLevel;

        // The first accepted level fixes the start time that later levels measure from.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (reportLevel == 3) {
            eventName = StringDecoder.decodeString(new byte[]{}, 175);
        } else if (reportLevel == 2) {
            eventName = StringDecoder.decodeString(new byte[]{}, 30);
        } else if (reportLevel != 1) {
            // Levels other than 1, 2 and 3 still raise reportLevel but send nothing. For example,
            // 4 sends nothing and also blocks a later 3.
            return;
        } else {
            eventName = SecondaryStringDecoder.decodeString(new byte[]{}, 39);
        }
        if (eventName.length() > 0) {
            String abiKey = SecondaryStringDecoder.decodeString(new byte[]{}, 230);
            ArrayMap params = new ArrayMap(1);
            params.put(abiKey, Build.CPU_ABI);
            // Elapsed time since the first level, capped at ten minutes and rounded down to 100 ms
            long elapsedMillis = System.currentTimeMillis() - startTime;
            // For example, 12,345 ms becomes 12,300 and 700,000 becomes 600,000. A negative
            // difference, from the clock moving back, becomes -1.
            if (elapsedMillis > 600000) {
                elapsedMillis = 600000;
            } else if (elapsedMillis < 0) {
                elapsedMillis = -1;
            } else {
                elapsedMillis = (elapsedMillis / 100) * 100;
            }
            params.put(SecondaryStringDecoder.decodeString(new byte[]{}, 89), String.valueOf(elapsedMillis));
            // For one particular event name, an extra event with the same parameters is sent
            // first.
            if (eventName.equals(StringDecoder.decodeString(new byte[]{}, 0))) {
                report(StringDecoder.decodeString(new byte[]{}, 41), params);
            }
            report(eventName, params);
            // The install-time event follows only for one event name, and only while the stored
            // integer read here is 0.
            if (!TextUtils.equals(eventName, StringDecoder.decodeString(new byte[]{}, 205)) || MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 166), 0) != 0) {
                return;
            }
            HashMap installParams = new HashMap();
            installParams.put(StringDecoder.decodeString(new byte[]{}, 24), String.valueOf(UsageTimer.getSharedInstance().getMillisSinceInstall()));
            // A value of 1 is written to the store before the install-time event is sent.
            MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 64), 1);
            report(StringDecoder.decodeString(new byte[]{}, 217), installParams);
        }
    }
}
