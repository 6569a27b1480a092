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

import java.util.HashMap;
import java.util.Map;

public final class AppSession {

    public static long startTime = 0;
    public static int reportLevel = -1;

    public static long getStartTime() {
        return startTime;
    }

    public static void report(String str, Map<String, String> map) {
        sendReport(str, map, false);
    }

    public static void reportEvent(String str) {
        reportKeyValue(str, str);
    }

    public static void reportKeyValue(String str, String str2) {
        ArrayMap arrayMap = new ArrayMap(1);
        arrayMap.put(str, str2);
        report(str, arrayMap);
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    public static void request(String url, ResultCallback callback) {
        AppLogger.logDebugMessage(
                StringDecoder.decodeString(new byte[]{}, 54),
                StringDecoder.decodeString(new byte[]{}, 214) + url
        );
        ExecutorManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpResult httpResult = new HttpApi().postString(url, "");
                if (httpResult.getStatusCode() == 200) {
                    AppLogger.logDebugMessage(
                            SecondaryStringDecoder.decodeString(new byte[]{}, 176),
                            StringDecoder.decodeString(new byte[]{}, 57) + httpResult.getBody()
                    );
                    ResultCallback resultCallback = callback;
                    if (resultCallback != null) {
                        resultCallback.onResult(httpResult.getBody());
                        return;
                    }
                    return;
                }
                ResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult("");
                }
                AppLogger.logDebugMessage(
                        StringDecoder.decodeString(new byte[]{}, 88),
                        StringDecoder.decodeString(new byte[]{}, 56)
                );
            }
        });
    }

    public static void sendReport(String eventName, Map<String, String> params, boolean z) {
        // Copy the parameters so the reporter gets its own map
        HashMap hashMap = new HashMap();
        if (params != null) {
            for (String next : params.keySet()) {
                hashMap.put(next, params.get(next));
            }
        }
        AppLogger.logDebugMessage(
                StringDecoder.decodeString(new byte[]{}, 73),
                SecondaryStringDecoder.decodeString(new byte[]{}, 2) + eventName
        );
        EventReporter.reportEventObjects(eventName, hashMap);
    }

    public static void updateReportLevel(int newReportLevel) {
        String eventName;

        if (newReportLevel <= reportLevel) {
            // Don't report if the new level is lower or equal to the current level
            return;
        }
        reportLevel = newReportLevel;

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (reportLevel == 3) {
            eventName = StringDecoder.decodeString(new byte[]{}, 175);
        } else if (reportLevel == 2) {
            eventName = StringDecoder.decodeString(new byte[]{}, 30);
        } else if (reportLevel != 1) {
            return;
        } else {
            eventName = SecondaryStringDecoder.decodeString(new byte[]{}, 39);
        }
        if (eventName.length() > 0) {
            String str = SecondaryStringDecoder.decodeString(new byte[]{}, 230);
            ArrayMap arrayMap = new ArrayMap(1);
            arrayMap.put(str, Build.CPU_ABI);
            // Elapsed time since the first level, capped at ten minutes and rounded down to 100 ms
            long currentTimeMillis = System.currentTimeMillis() - startTime;
            if (currentTimeMillis > 600000) {
                currentTimeMillis = 600000;
            } else if (currentTimeMillis < 0) {
                currentTimeMillis = -1;
            } else {
                currentTimeMillis = (currentTimeMillis / 100) * 100;
            }
            arrayMap.put(SecondaryStringDecoder.decodeString(new byte[]{}, 89), String.valueOf(currentTimeMillis));
            if (eventName.equals(StringDecoder.decodeString(new byte[]{}, 0))) {
                report(StringDecoder.decodeString(new byte[]{}, 41), arrayMap);
            }
            report(eventName, arrayMap);
            if (!TextUtils.equals(eventName, StringDecoder.decodeString(new byte[]{}, 205)) || MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 166), 0) != 0) {
                return;
            }
            HashMap hashMap = new HashMap();
            hashMap.put(StringDecoder.decodeString(new byte[]{}, 24), String.valueOf(UsageTimer.getSharedInstance().getMillisSinceInstall()));
            MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 64), 1);
            report(StringDecoder.decodeString(new byte[]{}, 217), hashMap);
        }
    }
}
