/*
 * Adapts the analytics bridge API to Umeng by forwarding lifecycle, page, event, profile and game
 * calls to MobclickAgent or UMGameAgent. init sets up the event reporter once and raises the
 * inited flag. That flag gates only onResume, onPause and onDestroy, so page, event and game calls
 * forward whether init ran or not. applicationOnCreate pre-initializes Umeng with a manifest
 * metadata value and the device channel. All event overloads funnel into the map version, which
 * adds common parameters and may rewrite one entry as an integer before sending.
 */
package com.SOLTEFEN.analytics;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import analytics.bridge.AnalyticsApi;
import app.analytics.umeng.UmengEventReporter;
import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UmengAnalytics extends AnalyticsApi {
    public static final String TAG = null;

    private boolean inited = false;

    @Override
    public boolean init(Context context) {
        // The reporter is set up on the first call only; later calls just return true.
        if (!inited) {
            UmengEventReporter.init(context);
        }
        inited = true;
        return true;
    }

    @Override
    public void applicationAttachBaseContext(Application application) {

    }

    @Override
    public void applicationOnCreate(Application application) {
        // This is only a pre-initialization, and the event reporter setup happens later in init.
        UMConfigure.preInit(application, DeviceUtils.getMetaData(application, StringDecoder2.decodeString2(new byte[]{}, 44)), DeviceInfoHelper.getChannel());
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Before init, resumes are not reported; onPause and onDestroy use the same guard.
        if (!inited) {
            return;
        }
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (!inited) {
            return;
        }
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!inited) {
            return;
        }
        // Destroying an activity reports a process kill, not a per-activity end.
        MobclickAgent.onKillProcess(activity);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void event(Context context, String eventId) {
        // Casting null to HashMap selects the map overload, so events with only an id take the
        // same path as the others.
        event(context, eventId, (HashMap) null);
    }

    @Override
    public void event(Context context, String eventId, String value) {
        HashMap<String, String> params = new HashMap<>();
        // The event id doubles as the parameter key, so event(ctx, "x", "v") sends the map {x=v}.
        params.put(eventId, value);
        event(context, eventId, params);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> params) {
        // Everything sent below uses the map returned here, not the caller's params.
        HashMap clean = UmengEventReporter.buildCommonParams(params);
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 12), StringDecoder.decodeString(new byte[]{}, 97) + eventId + StringDecoder.decodeString(new byte[]{}, 223) + clean);
        // For one specific event id whose map holds a given key, a string entry is read, an entry
        // is removed, and an Integer parsed from the read string is stored.
        if (TextUtils.equals(eventId, StringDecoder.decodeString(new byte[]{}, 37)) && clean.containsKey(StringDecoder.decodeString(new byte[]{}, 147))) {
            try {
                String keyNew = (String) clean.get(StringDecoder.decodeString(new byte[]{}, 255));
                clean.remove(StringDecoder2.decodeString2(new byte[]{}, 90));
                clean.put(StringDecoder.decodeString(new byte[]{}, 97), Integer.parseInt(keyNew));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // An empty map is sent as null instead of an empty map.
        if (clean.size() == 0) {
            MobclickAgent.onEventObject(context, eventId, null);
        } else {
            MobclickAgent.onEventObject(context, eventId, clean);
        }
    }

    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
        // Unlike event, these params skip buildCommonParams and are forwarded unchanged.
        MobclickAgent.onEventValue(context, eventId, params, value);
    }

    @Override
    public void setDebugMode(boolean debugMode) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void setFirstLaunchEvent(Context context, List<String> events) {
        MobclickAgent.setFirstLaunchEvent(context, events);
    }

    @Override
    public void profileSignIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    @Override
    public void profileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void pay(double currencyAmount, double cash, int source) {
        // The caller's source is remapped by convertPayType before it reaches Umeng.
        UMGameAgent.pay(currencyAmount, cash, convertPayType(source));
    }

    @Override
    public void pay(double currencyAmount, String item, int amount, double price, int source) {
        UMGameAgent.pay(currencyAmount, item, amount, price, convertPayType(source));
    }

    @Override
    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    @Override
    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    @Override
    public void bonus(double coins, int trigger) {
        UMGameAgent.bonus(coins, trigger);
    }

    @Override
    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    @Override
    public void finishLevel(String level, String msg) {
        // The msg argument is dropped here, and the same happens in failLevel.
        UMGameAgent.finishLevel(level);
    }

    @Override
    public void failLevel(String level, String msg) {
        UMGameAgent.failLevel(level);
    }

    @Override
    public void bonus(String item, int coins, double amount, int trigger) {
        UMGameAgent.bonus(item, coins, amount, trigger);
    }

    // Maps the caller's pay type ranges onto Umeng source values; anything else falls back to 1
    private static int convertPayType(int source) {
        int temp = 1;
        // Some traced inputs: source 5 becomes 25, 29 becomes 49, 120 becomes 70, and 0, 30 or 150
        // stay 1. So 1–29 maps to 21–49, 100–149 maps to 50–99, and the final check keeps every
        // result within 1–99.
        if (source >= 1 && source <= 29) {
            temp = source + 20;
        } else if (source >= 100 && source < 150) {
            temp = source + 50 - 100;
        }
        return temp > 0 && temp < 100 ? temp : 1;
    }

    public static String[] getTestDeviceInfo(Context context) {
        // Slot 0 holds the general device id and slot 1 the MAC. Both stay null for a null
        // context. If only the MAC lookup throws, slot 0 is still filled.
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
                // Ignore
            }
        }
        return deviceInfo;
    }

    @Override
    public void setOpenGLContext(GL10 gl) {
    }
}
