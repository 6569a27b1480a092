/*
 * Reports analytics and payments through Umeng's MobclickAgent and UMGameAgent, as one
 * implementation of AnalyticsAgent. init hands the context to UmengEventReporter, and the pay
 * overloads pass their arguments straight to UMGameAgent, while the lifecycle hooks and the two
 * simpler event overloads do nothing. The map-based event does the real work: it picks an event
 * type from the event id, copies the caller's attributes with selected values turned into
 * integers, and appends device identifiers. It then lets UmengEventReporter build the final
 * parameters and sends either one or two events under composed names, or, when no type matched,
 * one event under the raw id.
 */
package com.evtelin;

import app.analytics.umeng.UmengEventReporter;
import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import analytics.session.AnalyticsAgent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;

public class UmengAnalytics extends AnalyticsAgent {
    private static final String TAG = null;

    @Override
    public boolean init(Context context) {
        AppLogger.logDebugTag(StringDecoder.decode(new byte[]{}, 246), StringDecoder2.decodeString(new byte[]{}, 71));
        // The return value is true whatever UmengEventReporter.init does, so callers cannot learn
        // of a failed setup from it.
        UmengEventReporter.init(context);
        return true;
    }

    @Override
    public void pay(double payMoney, double payCoin, int payChannel) {
        UMGameAgent.pay(payMoney, payCoin, payChannel);
    }

    @Override
    public void pay(double cash, String orderId, int amount, double price, int state) {
        UMGameAgent.pay(cash, orderId, amount, price, state);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void event(Context context, String eventId) {
    }

    @Override
    public void event(Context context, String eventId, String label) {
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> map) {
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 185), StringDecoder2.decodeString(new byte[]{}, 51) + eventId);
        // Raw map because it holds a mix of String and Integer values.
        HashMap attributes = new HashMap();
        // Stays empty when the id matches none of the six ids below, and an empty type routes the
        // event to the plain report at the end instead of the composed names.
        String eventType = "";
        // eventId must be non-null, since equals is called on it.
        if (eventId.equals(StringDecoder2.decodeString(new byte[]{}, 52))) {
            eventType = StringDecoder.decode(new byte[]{}, 133);
        } else if (eventId.equals(StringDecoder.decode(new byte[]{}, 233))) {
            eventType = StringDecoder.decode(new byte[]{}, 95);
        } else if (eventId.equals(StringDecoder.decode(new byte[]{}, 40))) {
            eventType = StringDecoder.decode(new byte[]{}, 128);
        } else if (eventId.equals(StringDecoder2.decodeString(new byte[]{}, 69))) {
            eventType = StringDecoder.decode(new byte[]{}, 182);
        } else if (eventId.equals(StringDecoder.decode(new byte[]{}, 180))) {
            eventType = StringDecoder2.decodeString(new byte[]{}, 62);
        } else if (eventId.equals(StringDecoder.decode(new byte[]{}, 194))) {
            eventType = StringDecoder.decode(new byte[]{}, 145);
        }
        // map must be non-null, and one key is skipped entirely, so it never reaches the reported
        // attributes.
        for (String key : map.keySet()) {
            if (!StringDecoder.decode(new byte[]{}, 171).equals(key)) {
                String value = (String) map.get(key);
                // Values of keys carrying the marker are sent as integers when they parse as one
                if (!key.contains(StringDecoder2.decodeString(new byte[]{}, 190)) || TextUtils.isEmpty(value)) {
                    // Empty values under a marked key stay as strings, since Integer.valueOf would
                    // reject them.
                    attributes.put(key, value);
                } else {
                    // For example "42" is stored as Integer 42, while "4x" throws
                    // NumberFormatException, which is caught below, and is stored as the text
                    // "4x".
                    try {
                        attributes.put(key, Integer.valueOf(value));
                    } catch (Exception e) {
                        attributes.put(key, value);
                    }
                }
            }
        }
        // Device identifiers are put after the caller's entries, so they overwrite any caller
        // value under the same keys.
        attributes.put(StringDecoder2.decodeString(new byte[]{}, 136), DeviceInfoHelper.getSupplierId());
        attributes.put(StringDecoder.decode(new byte[]{}, 35), DeviceInfoHelper.getVendorId());
        attributes.put(StringDecoder.decode(new byte[]{}, 227), DeviceInfoHelper.getCachedHashId());
        // OAID and region are added only when non-empty, and the OAID getter is called twice, once
        // to test and once to store.
        if (!TextUtils.isEmpty(DeviceInfoHelper.getOaidWithPermission())) {
            attributes.put(StringDecoder2.decodeString(new byte[]{}, 181), DeviceInfoHelper.getOaidWithPermission());
        }
        if (!TextUtils.isEmpty(DeviceInfoHelper.getStoredRegion())) {
            attributes.put(StringDecoder.decode(new byte[]{}, 253), DeviceInfoHelper.getStoredRegion());
        }
        AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 101) + eventId + StringDecoder.decode(new byte[]{}, 175) + eventType + StringDecoder2.decodeString(new byte[]{}, 252) + attributes.toString());
        // Every event sent below shares this same parameter map.
        HashMap eventParams = UmengEventReporter.buildEventParams(attributes);
        if (eventType.length() > 0) {
            // For three particular ids an extra event is sent first, its name joining a prefix, a
            // value from map, a separator and the type; a missing map value appears in the name as
            // the text null.
            if (eventId.equals(StringDecoder.decode(new byte[]{}, 120)) || eventId.equals(StringDecoder2.decodeString(new byte[]{}, 165)) || eventId.equals(StringDecoder2.decodeString(new byte[]{}, 248))) {
                MobclickAgent.onEventObject(context, StringDecoder2.decodeString(new byte[]{}, 168) + map.get(StringDecoder.decode(new byte[]{}, 205)) + StringDecoder2.decodeString(new byte[]{}, 253) + eventType, eventParams);
            }
            // The label comes from map but is replaced by a fixed text when the type contains a
            // marker.
            String label = (String) map.get(StringDecoder2.decodeString(new byte[]{}, 91));
            if (eventType.contains(StringDecoder.decode(new byte[]{}, 217))) {
                label = StringDecoder2.decodeString(new byte[]{}, 12);
            }
            // The main event name joins a prefix, another map value, the label and the type, and
            // the return skips the plain report so the event goes out only under composed names.
            MobclickAgent.onEventObject(context, StringDecoder.decode(new byte[]{}, 240) + ((String) map.get(StringDecoder.decode(new byte[]{}, 246))) + StringDecoder.decode(new byte[]{}, 6) + label + StringDecoder.decode(new byte[]{}, 231) + eventType, eventParams);
            return;
        }
        // Reached only when no type matched, so the event goes out under its original id.
        MobclickAgent.onEventObject(context, eventId, eventParams);
    }
}
