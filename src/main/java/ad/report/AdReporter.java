/*
 * Builds analytics events from ad and SDK state and hands them to one of two reporting back ends.
 * sendReport and reportAdInfo first check a switch in stored config, while reportRates does not
 * check it. sendReport and reportRates call trackEvent on a new background thread and log on the
 * calling thread at once. reportAdInfo waits one second, builds a map from the ad item and sends
 * it through StatsReporter. The shared static reportCode is added to that map when nonzero and
 * then cleared.
 */
package ad.report;

import app.analytics.AppSdk;
import app.core.msg.registry.ServiceRegistry;
import app.core.lib.msg.registry.services.AnalyticsService;
import app.cache.util.AppLogger;
import app.cache.util.StatsReporter;
import app.cache.util.MainThread;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.config.ConfigStore;
import com.adapter.AdSdkAdapter;
import com.vivo.ad.model.b;
import com.vivo.ad.model.w;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReporter {
    public static HashMap<String, String> paramCache = new HashMap();
    /**
     * Shared across calls: the next ad-info report includes it only while it is nonzero, and that
     * report sets it back to 0 after sending.
     */
    public static int reportCode;

    /**
     * The map goes to trackEvent unchanged. If the switch is off, nothing is sent. If no analytics
     * service is registered, the event is dropped without a log.
     */
    public static void sendReport(final HashMap params) {
        if (isReportEnabled()) {
            new Thread(new Runnable() {
                public void run() {
                    AnalyticsService service = ServiceRegistry.prefs;
                    if (service != null) {
                        service.trackEvent(AppSdk.shared().getApplication(), StringDecoder2.decodeString(new byte[0], 163), params);
                    }
                }
            }).start();
            // This runs right after start(), so the log line can appear before the event is
            // tracked.
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[0], 159), StringDecoder.decodeString(new byte[0], 200) + params.toString());
        }
    }

    public static void reportAdInfo(final b adItem) {
        if (isReportEnabled()) {
            // The one-second delay means the item's getters are read when the runnable runs, not
            // when this method is called.
            MainThread.postDelayed2(new Runnable() {
                public void run() {
                    try {
                        HashMap params = new HashMap();
                        params.put(StringDecoder2.decodeString(new byte[0], 228), adItem.L());
                        // Numeric getters are turned into strings by concatenation with an empty
                        // string, because every map value is a string.
                        params.put(StringDecoder.decodeString(new byte[0], 48), "" + adItem.n());
                        params.put(StringDecoder2.decodeString(new byte[0], 245), "" + adItem.l());
                        params.put(StringDecoder.decodeString(new byte[0], 239), adItem.e0() ? StringDecoder.decodeString(new byte[0], 89) : StringDecoder2.decodeString(new byte[0], 2));
                        // The optional fields share one catch. If the first payload is not valid
                        // JSON, the later optional fields are skipped, but the report is still
                        // sent with what was gathered.
                        try {
                            if (adItem.J() != null) {
                                w ex = adItem.J();
                                params.put(StringDecoder2.decodeString(new byte[0], 41), new JSONObject(ex.u()).optString(StringDecoder.decodeString(new byte[0], 25)));
                            }
                            if (adItem.g() != null) {
                                params.put(StringDecoder.decodeString(new byte[0], 240), adItem.g().e());
                            }
                            if (adItem.f() != null) {
                                params.put(StringDecoder.decodeString(new byte[0], 226), adItem.f().toString());
                            }
                        } catch (Exception e) {
                        }
                        // Zero means no pending code, so the key is left out.
                        if (AdReporter.reportCode != 0) {
                            params.put(StringDecoder.decodeString(new byte[0], 188), "" + AdReporter.reportCode);
                        }
                        StatsReporter.report(AppSdk.shared().getContext(), StringDecoder.decodeString(new byte[0], 150), params);
                        // The code is reset only after report() returns. If sending throws, the
                        // outer catch logs it and the code stays for the next report.
                        AdReporter.reportCode = 0;
                    } catch (Exception error) {
                        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[0], 218), StringDecoder2.decodeString(new byte[0], 205));
                    }
                }
            }, 1000L);
        }
    }

    /**
     * This method does not check the config switch. It sends whenever an analytics service is
     * registered.
     */
    public static void reportRates(final boolean tbsRate, final boolean realUse) {
        new Thread(new Runnable() {
            public void run() {
                if (ServiceRegistry.prefs != null) {
                    String realUseValue;
                    HashMap<String, String> params = new HashMap();
                    params.put(StringDecoder2.decodeString(new byte[0], 79), tbsRate ? StringDecoder2.decodeString(new byte[]{48, 103, 61, 61, 10}, 227) : StringDecoder2.decodeString(new byte[]{99, 65, 61, 61, 10}, 64));
                    String realUseKey = StringDecoder.decodeString(new byte[0], 7);
                    if (realUse) {
                        realUseValue = StringDecoder.decodeString(new byte[0], 27);
                    } else {
                        realUseValue = StringDecoder.decodeString(new byte[0], 52);
                    }
                    params.put(realUseKey, realUseValue);
                    // Both rates are read on the background thread, so they reflect their values
                    // when the thread runs.
                    params.put(StringDecoder2.decodeString(new byte[0], 84), "" + AdSdkAdapter.x5_rate);
                    params.put(StringDecoder.decodeString(new byte[0], 22), "" + AdSdkAdapter.x6_rate);
                    ServiceRegistry.prefs.trackEvent(AppSdk.shared().getApplication(), StringDecoder2.decodeString(new byte[0], 190), params);
                }
            }
        }).start();
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[0], 14), StringDecoder2.decodeString(new byte[0], 144) + tbsRate + StringDecoder2.decodeString(new byte[0], 192) + realUse);
    }

    // Reporting is on only when the stored config carries the switch and it equals 1.
    private static boolean isReportEnabled() {
        boolean result = false;
        String configJson = ConfigStore.fetchValue(StringDecoder2.decodeString(new byte[0], 173));
        // A null or empty config logs a message and returns false.
        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject root = new JSONObject(configJson);
                if (root.has(StringDecoder2.decodeString(new byte[0], 17))) {
                    // getInt throws JSONException when the value is missing or not numeric. The
                    // catch below turns that into false.
                    int enabled = root.getInt(StringDecoder.decodeString(new byte[0], 97));
                    AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[0], 9), StringDecoder.decodeString(new byte[0], 252) + enabled);
                    if (enabled == 1) {
                        result = true;
                    }
                    return result;
                }
            } catch (JSONException e) {
                // Malformed config JSON prints the stack trace and falls through to false.
                e.printStackTrace();
            }
        } else {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[0], 250), StringDecoder.decodeString(new byte[0], 57));
            return false;
        }
        return false;
    }
}
