/*
 * Offers static entry points for reporting named events to the AnalyticsManager singleton, always
 * passing the application object from AppSdk as context. Each reporting method catches Throwable
 * and only prints its stack trace, so a reporting failure never reaches the caller. Maps whose
 * values can be of any type are flattened to strings before sending, and one specific event name
 * gets four configuration values attached as its parameters.
 */
package com.obvara;

import app.analytics.AppSdk;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.talmetec.hub.AnalyticsManager;
import com.config.ConfigStore;

import java.util.HashMap;
import java.util.Map;

public final class EventReporter {
    private static boolean enabled = false;

    // 私有化构造函数，防止实例化
    private EventReporter() {
    }

    public static void checkEnabled() {
        if (enabled) { }
    }

    // 报告事件
    public static void reportEvent(String eventName, HashMap<String, String> params) {
        try {
            AnalyticsManager.getInstance().event(AppSdk.shared().getApplication(), eventName, params);
        } catch (Throwable t) {
            // 记录异常信息
            t.printStackTrace();
        }
    }

    /** An event whose values are of any type (reported as text), as the update dialog reports them. */
    public static void reportEvent(String eventName, Map<String, Object> params) {
        reportEventObjects(eventName, params);
    }

    // 报告带有标签的事件
    public static void reportEventWithTags(String eventName) {
        HashMap<String, String> params;
        try {
            // Any other name is sent without parameters, and only the one matching name collects
            // configuration values.
            if (!TextUtils.equals(eventName, StringDecoder2.decodeString(new byte[]{}, 160))) {
                AnalyticsManager.getInstance().event(AppSdk.shared().getApplication(), eventName);
                return;
            }

            params = new HashMap<>();
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        // Each value is read in its own try, and if any read fails the method returns and the
        // event is not reported at all, rather than being sent with partial parameters.
        String firstKey = StringDecoder2.decodeString(new byte[]{}, 65);
        try {
            params.put(firstKey, ConfigStore.getValue(StringDecoder.decode(new byte[]{}, 72)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String secondKey = StringDecoder.decode(new byte[]{}, 189);
        try {
            params.put(secondKey, ConfigStore.getValue(StringDecoder2.decodeString(new byte[]{}, 120)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String thirdKey = StringDecoder.decode(new byte[]{}, 74);
        try {
            params.put(thirdKey, ConfigStore.getValue(StringDecoder2.decodeString(new byte[]{}, 16)));
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
        String fourthKey = StringDecoder2.decodeString(new byte[]{}, 164);
        try {
            params.put(fourthKey, ConfigStore.getValue(StringDecoder2.decodeString(new byte[]{}, 144)));
            // The event is sent only after all four values are in place.
            AnalyticsManager.getInstance().event(AppSdk.shared().getApplication(), eventName, params);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // 报告带有对象值的事件
    public static void reportEventObjects(String eventName, Map<String, Object> params) {
        try {
            HashMap<String, String> stringParams = new HashMap<>();
            // A null map is reported as an event with no parameters.
            if (params != null) {
                for (String key : params.keySet()) {
                    // String concatenation turns each value into text, so a null value becomes the
                    // text null and other objects use their toString form.
                    stringParams.put(key, "" + params.get(key));
                }
            }
            AnalyticsManager.getInstance().event(AppSdk.shared().getApplication(), eventName, stringParams);
        } catch (Throwable t) {
            // 记录异常信息
            t.printStackTrace();
        }
    }
}
