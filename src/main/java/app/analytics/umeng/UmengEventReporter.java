/*
 * Reports analytics events through the Umeng SDK and registers a crash client with the crash SDK.
 * init must run first: it records the session start time that buildDurationParams measures from,
 * configures UMConfigure from manifest meta-data and the channel, and switches page collection to
 * manual mode. trackEvent, reportEvent and reportWithDuration each build a map of device
 * identifiers plus elapsed times and pass it to sendEvent. sendEvent merges device fields in again
 * through buildEventParams and hands the result to MobclickAgent. sendDebugEvent instead goes
 * through ServiceRegistry.prefs when that is set, and all state lives in static fields shared by
 * every caller.
 */
package app.analytics.umeng;

import app.analytics.AppSdk;
import app.analytics.AppSession;
import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;
import app.core.msg.registry.ServiceRegistry;
import app.crash.client.CrashReportClient;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.device.info.DeviceInfoHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UmengEventReporter {
    public static final String LOG_TAG = StringDecoder.decodeString(new byte[]{
    }, 39);
    
    /**
     * Assigned only in trackEvent, when the event name matches a decoded key.
     */
    private static String currentPageName = "";
    /**
     * Holds 0 until init runs; buildDurationParams subtracts it from the current time.
     */
    private static long sessionStartMillis;
    private static boolean initialized = false;
    
    public static void init(Context context) {
        // Only the first call does any work, and the flag is set before any SDK call, so a later
        // step that throws still makes every retry return here.
        if (initialized) {
            return;
        }
        initialized = true;
        sessionStartMillis = System.currentTimeMillis();
        UMGameAgent.init(context);
        // The app key and push secret come from manifest meta-data under decoded names, and both
        // are passed to UMConfigure.init below.
        String appKey = DeviceUtils.getMetaData(
            context, 
            StringDecoder2.decodeString(new byte[]{
            }, 60)
        );
        String pushSecret = DeviceUtils.getMetaData(context, StringDecoder.decodeString(new byte[]{
        }, 159));
        String channel = DeviceInfoHelper.getChannel();
        AppLogger.logDebugTag(
            StringDecoder.decodeString(new byte[]{
            }, 99), 
            StringDecoder.decodeString(new byte[]{
            }, 187) + channel
        );
        UMConfigure.init(
            context, 
            appKey, 
            channel,
            UMConfigure.DEVICE_TYPE_PHONE, 
            pushSecret
        );
        UMConfigure.setLogEnabled(true);
        UMConfigure.setProcessEvent(true);
        // Pages are not collected automatically in this mode and are left to manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // Runs last, after the analytics SDK is configured; its failures are caught inside and
        // never escape init.
        registerCrashClient();
    }

    // Registers the crash client with the crash SDK through reflection.
    private static void registerCrashClient() {
        try {
            CrashReportClient client = new CrashReportClient();
            // Class and method are looked up by name at run time, and any Throwable from lookup or
            // invocation is only printed and logged.
            Class<?> sdkClass = Class.forName(
                StringDecoder2.decodeString(new byte[]{
                }, 209)
            );
            Method method = sdkClass.getMethod(
                StringDecoder.decodeString(new byte[]{
                }, 187),
                ICrashClient.class
            );
            // A null receiver means the resolved method must be static and take one ICrashClient.
            method.invoke(null, client);
            AppLogger.logDebugTag(
                StringDecoder.decodeString(new byte[]{
                }, 233), 
                StringDecoder2.decodeString(new byte[]{
                }, 50)
            );
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(
                StringDecoder2.decodeString(new byte[]{
                }, 242), 
                StringDecoder.decodeString(new byte[]{
                }, 94) + e
            );
        }
    }
    
    public static void sendDebugEvent(String message) {
        Log.d(
            StringDecoder.decodeString(new byte[]{
            }, 97), 
            StringDecoder2.decodeString(new byte[]{
            }, 112) + message
        );
        // The message is always written to logcat, but the report is skipped when no prefs service
        // is registered.
        if (ServiceRegistry.prefs != null) {
            // Carries the message under one key and a fixed decoded value under another.
            HashMap<String, Object> data = new HashMap<>();
            data.put(
                StringDecoder.decodeString(new byte[]{
                }, 215), 
                message
            );
            data.put(
                StringDecoder.decodeString(new byte[]{
                }, 134), 
                StringDecoder2.decodeString(new byte[]{
                }, 216)
            );
            ServiceRegistry.prefs.report(
                StringDecoder2.decodeString(new byte[]{
                }, 111), 
                data
            );
        }
    }
    
    public static void sendEvent(String eventName, Map<String, Object> params) {
        Log.i(
            StringDecoder2.decodeString(new byte[]{
            }, 11), 
            StringDecoder2.decodeString(new byte[]{
            }, 7) + eventName + 
            StringDecoder.decodeString(new byte[]{
            }, 238) + params
        );
        // With no context, the event is logged above and then dropped.
        Context context = AppSdk.shared().getContext();
        if (context != null) {
            // With params, buildEventParams adds device fields and then copies the caller's
            // entries over them, so caller keys win on a clash; null params send the bare event
            // name.
            if (params != null) {
                MobclickAgent.onEventObject(
                    context, 
                    eventName, 
                    buildEventParams(params)
                );
            } else {
                MobclickAgent.onEvent(context, eventName);
            }
        }
    }
    
    public static void reportEvent(String eventName, Map<String, Object> extraParams) {
        // A seconds value of 0 makes buildDurationParams compute elapsed time since AppSession
        // start; caller extras are copied after, so they override duration keys.
        HashMap<String, Object> params = buildDurationParams(eventName, 0);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        sendEvent(eventName, params);
    }
    
    public static void trackEvent(String eventName) {
        String loadingKey = StringDecoder2.decodeString(new byte[]{
        }, 150);
        // equals is called on the decoded key, so a null eventName just compares false.
        if (loadingKey.equals(eventName)) {
            currentPageName = DeviceInfoHelper.getWifiSsid();
        }
        HashMap<String, Object> params = buildDurationParams(eventName, 0);
        sendEvent(eventName, params);
    }

    public static void reportWithDuration(String eventName, int seconds) {
        Log.i(
            StringDecoder2.decodeString(new byte[]{
            }, 252), 
            StringDecoder.decodeString(new byte[]{
            }, 175) + eventName
        );
        // Passing 0 here falls back to the computed elapsed time, as in trackEvent.
        HashMap<String, Object> params = buildDurationParams(eventName, seconds);
        sendEvent(eventName, params);
    }
    
    /**
     * Vendor and supplier ids are put even when null or empty, while OAID and region are added
     * only when non-empty. Extra entries are copied last and replace any device field with the
     * same key.
     */
    public static HashMap<String, Object> buildCommonParams(Map<String, String> extraParams) {
        HashMap<String, Object> params = new HashMap<>();
        String vendorId = DeviceInfoHelper.getVendorId();
        params.put(
            StringDecoder2.decodeString(new byte[]{
            }, 251), 
            vendorId
        );
        String oaid = DeviceInfoHelper.getOaidWithPermission();
        if (!TextUtils.isEmpty(oaid)) {
            params.put(
                StringDecoder2.decodeString(new byte[]{
                }, 255), 
                oaid
            );
        }
        String region = DeviceInfoHelper.getStoredRegion();
        if (!TextUtils.isEmpty(region)) {
            params.put(
                StringDecoder2.decodeString(new byte[]{
                }, 8), 
                region
            );
        }
        String supplierId = DeviceInfoHelper.getSupplierId();
        params.put(
            StringDecoder.decodeString(new byte[]{
            }, 16), 
            supplierId
        );
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }

    /**
     * Same steps as buildCommonParams, but with its own decoded key names and Object-valued
     * extras; sendEvent runs every param map through it.
     */
    public static HashMap<String, Object> buildEventParams(Map<String, Object> extraParams) {
        HashMap<String, Object> params = new HashMap<>();
        String vendorId = DeviceInfoHelper.getVendorId();
        params.put(
            StringDecoder2.decodeString(new byte[]{
            }, 81), 
            vendorId
        );
        String oaid = DeviceInfoHelper.getOaidWithPermission();
        if (!TextUtils.isEmpty(oaid)) {
            params.put(
                StringDecoder2.decodeString(new byte[]{
                }, 147), 
                oaid
            );
        }
        String region = DeviceInfoHelper.getStoredRegion();
        if (!TextUtils.isEmpty(region)) {
            params.put(
                StringDecoder2.decodeString(new byte[]{
                }, 221), 
                region
            );
        }
        String supplierId = DeviceInfoHelper.getSupplierId();
        params.put(
            StringDecoder.decodeString(new byte[]{
            }, 49), 
            supplierId
        );
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                params.put(key, extraParams.get(key));
            }
        }
        return params;
    }
    
    private static HashMap<String, Object> buildDurationParams(String eventName, int seconds) {
        // Starts from the device fields with no extras.
        HashMap<String, Object> params = buildCommonParams(null);
        // Milliseconds since init, clamped at 0 if the clock reads earlier than the start; e.g.
        // init at 1,000 ms and now 4,500 ms gives 3500.
        int sessionDuration = (int) (
            System.currentTimeMillis() - sessionStartMillis
        );
        if (sessionDuration < 0) {
            sessionDuration = 0;
        }

        params.put(StringDecoder.decodeString(new byte[]{
        }, 238), sessionDuration);
        // The int cast comes before the division by 1000, which truncates; e.g. 12,999 ms elapsed
        // gives 12.
        if (seconds == 0) {
            seconds = (int) (
                System.currentTimeMillis() - AppSession.getStartTime()
            ) / 1000;
        }
        // Durations above 40 seconds are reported as 40.
        if (seconds > 40) {
            // The capped value is stored twice, as the int 40 and the string "40", and a third
            // entry with a fixed decoded value is added only on this path; e.g. 75 seconds gives
            // 40 and "40".
            String clampedSeconds = "" + 40;
            
            params.put(StringDecoder.decodeString(new byte[]{
            }, 6), 40);

            params.put(StringDecoder.decodeString(new byte[]{
            }, 188), clampedSeconds);

            params.put(
                StringDecoder.decodeString(new byte[]{
                }, 97), 
                StringDecoder.decodeString(new byte[]{
                }, 128)
            );

        } else {
            // Values up to 40, including negatives a caller passes in, are stored as given in both
            // int and string form; e.g. 12 gives 12 and "12", with no third entry.
            params.put(StringDecoder2.decodeString(new byte[]{
            }, 200), seconds);

            params.put(StringDecoder.decodeString(new byte[]{
            }, 103), "" + seconds);

        }
        return params;
    }
}
