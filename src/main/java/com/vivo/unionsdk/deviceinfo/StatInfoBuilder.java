/*
 * Builds and sends statistics requests. report fills a caller's parameter map with the device
 * model, a persistent UUID, timestamps, app and SDK versions, the given code and app id, and
 * device identifiers, then posts the map with DataLoader to one of two endpoints chosen by the
 * code. The per-process singleton holds the application context and a background HandlerThread
 * whose Handler callers can fetch. getUuid keeps its value in a field after the first lookup.
 * fillIdentifiers can also be called on its own, and it adds identifiers only when the platform
 * type already in the map allows it.
 */
package com.vivo.unionsdk.deviceinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cache.ExtendedIdInfo;
import com.vivo.unionsdk.cache.IdStore;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.dynamic.client.internal.DynamicClientHolder;
import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.open.IdInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class StatInfoBuilder {

    /**
     * Created lazily under the class lock in getInstance and never cleared, so every caller shares
     * one handler thread and one cached UUID.
     */
    private static StatInfoBuilder instance;

    /**
     * Cached copy of the UUID persisted in ChannelStore; it stays empty until getUuid first runs.
     */
    private String uuid;

    /**
     * Bound to the looper of the thread started in the constructor; that thread is never quit in
     * this class.
     */
    private Handler handler;

    /**
     * Always an application context, because getInstance passes context.getApplicationContext(),
     * so the singleton does not hold on to an Activity.
     */
    private Context appContext;

    //属于这些平台类型的请求不添加设备标识
    private static final List<String> ignoredChannels = new ArrayList<String>(){
        {
            // fillIdentifiers matches these twelve entries exactly, with List.contains, against
            // the platform type it reads from the request map.
            add(StringDecoder2.decodeString(new byte[]{}, 78));
            add(StringDecoder2.decodeString(new byte[]{}, 19));
            add(StringDecoder2.decodeString(new byte[]{}, 22));
            add(StringDecoder.decodeString(new byte[]{}, 4));
            add(StringDecoder.decodeString(new byte[]{}, 167));
            add(StringDecoder2.decodeString(new byte[]{}, 33));
            add(StringDecoder2.decodeString(new byte[]{}, 210));
            add(StringDecoder2.decodeString(new byte[]{}, 127));
            add(StringDecoder2.decodeString(new byte[]{}, 82));
            add(StringDecoder.decodeString(new byte[]{}, 154));
            add(StringDecoder.decodeString(new byte[]{}, 110));
            add(StringDecoder2.decodeString(new byte[]{}, 157));
        }
    };

    /**
     * The thread must be started before new Handler(thread.getLooper()), because getLooper returns
     * null for a thread that was never started.
     */
    private StatInfoBuilder(Context context) {
        appContext = context;
        HandlerThread thread = new HandlerThread(StringDecoder2.decodeString(
                new byte[]{}, 100));
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance; once one exists,
     * the context argument is ignored.
     */
    public synchronized static StatInfoBuilder getInstance(Context context) {
        if(instance == null) {
            instance = new StatInfoBuilder(context.getApplicationContext());
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Mutates params in place, so the same map, with every added key, is what DataLoader receives.
     * A code of 0 selects the first URL, and any other value, for example 1 or -1, selects the
     * second; the code is also sent as a parameter.
     */
    public static void report(HashMap<String, String> params, Context context , int code,
                              String appID, String imeiNumStr, String type, final boolean recordInsert) {
        fillParams(params, context, code, appID, imeiNumStr, type, recordInsert);
        String url;
        if (code == 0) {
            url = StringDecoder2.decodeString(new byte[]{}, 146);
        } else {
            url = StringDecoder2.decodeString(new byte[]{}, 112);
        }

        DataLoader.loadData(url, params, null, null);
    }

    /**
     * Resolves in three tiers: the cached field, then the value saved in ChannelStore, then a new
     * random UUID that is saved back. On a fresh install, for example, both are empty, so a UUID
     * is generated and stored; on the next process start the field is empty again, but
     * ChannelStore returns the stored value.
     */
    public String getUuid() {
        if(TextUtils.isEmpty(uuid)) {
            uuid = ChannelStore.getInstance(appContext).getUuid();
            if(TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                ChannelStore.getInstance(appContext).setUuid(uuid);
            }
        }
        return uuid;
    }

    /**
     * Adds the fixed set of report fields to params. fillIdentifiers runs last, so its
     * platform-type checks see every field placed before it.
     */
    private static void fillParams(HashMap<String, String> params,
                                   Context context, int code, String appID,
                                   String imeiNumStr, String type, final boolean recordInsert) {
        if(params == null) {
            params = new HashMap<>();
        }

        // openID starts as the caller's type argument and changes only when no device id was
        // passed and the plugin registry has an entry for appID. In that case imeiNumStr and
        // openID both take the registry's device id; otherwise imeiNumStr falls back to
        // Device.getImei and openID keeps type.
        String openID = type;
        if(TextUtils.isEmpty(imeiNumStr)) {
            PayParams payParams =  PluginRegistry.getInstance().getEntry(appID);
            if(payParams!=null){
                imeiNumStr = payParams.getDeviceId();
                openID = payParams.getDeviceId();
            }else{
                imeiNumStr = Device.getImei(context);
            }
        }

        String model = Device.getProductName();
        params.put(StringDecoder.decodeString(new byte[]{}, 17), model);

        // Calling getInstance here also creates the singleton and its handler thread if report is
        // the first use of this class.
        String uuid = StatInfoBuilder.getInstance(context).getUuid();
        params.put(StringDecoder.decodeString(new byte[]{}, 158), uuid);

        String timeStamp = String.valueOf(System.currentTimeMillis());
        params.put(StringDecoder.decodeString(new byte[]{}, 245), timeStamp);

        // The Date conversion is wrapped, so a failure is only logged and the report is still sent
        // without this field.
        try {
            params.put(StringDecoder2.decodeString(
                    new byte[]{}, 227), String.valueOf(new Date(System.currentTimeMillis())));
        } catch (Throwable throwable) {
            LOG.i(StringDecoder.decodeString(
                    new byte[]{}, 254), throwable.toString());
        }

        String clientVersion = Helpers.formatPackageVersion(context);
        params.put(StringDecoder.decodeString(new byte[]{}, 167), clientVersion);

        String codeStr = String.valueOf(code);
        params.put(StringDecoder2.decodeString(new byte[]{}, 59), codeStr);

        params.put(StringDecoder.decodeString(new byte[]{}, 219), appID);

        String sign = StringDecoder2.decodeString(new byte[]{}, 33);
        params.put(StringDecoder2.decodeString(new byte[]{}, 125), sign);

        params.put(StringDecoder2.decodeString(new byte[]{}, 226), imeiNumStr);

        params.put(StringDecoder2.decodeString(new byte[]{}, 227), openID);

        // 指定包名的App版本号
        if(SdkStartup.getInstance().isEnabled()) {
            // The version code of a fixed package is added only when SdkStartup reports enabled;
            // the int is sent as its decimal string, so 1234 becomes "1234".
            int versionCode = Helpers.getAppVersionCode(context,
                    StringDecoder2.decodeString(new byte[]{}, 168));
            String appVersionCode = versionCode + "";

            params.put(StringDecoder.decodeString(new byte[]{}, 19), appVersionCode);
        }

        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        params.put(StringDecoder2.decodeString(new byte[]{}, 234), sdkVersion);

        // The dynamic client version is sent with a fixed prefix concatenated in front of it.
        String version = StringDecoder2.decodeString(new byte[]{}, 209) +
                DynamicClientHolder.getInstance().getVersion();
        params.put(StringDecoder.decodeString(new byte[]{}, 181), version);

        // The channel from ChannelManager is included only when the caller passes recordInsert as
        // true.
        if (recordInsert) {
            String channelType = ChannelManager.getInstance().getChannel();
            params.put(StringDecoder2.decodeString(new byte[]{}, 150), channelType);
        }

        fillIdentifiers(params, context);
    }

    /**
     * 向请求参数中添加设备标识（VAID等，以及IMEI）
     *
     * @param params 请求参数
     * @param context 上下文
     */
    public static void fillIdentifiers(HashMap<String, String> params, Context context) {
        // The platform type is read from params, not passed in, so the caller must put it in the
        // map first. When it is absent or empty, the ignore-list check is skipped and processing
        // continues.
        String splatformType = params.get(StringDecoder.decodeString(
                new byte[]{}, 180));
        if (!TextUtils.isEmpty(splatformType) && ignoredChannels.contains(splatformType)) {
            LOG.i(StringDecoder.decodeString(
                    new byte[]{}, 57), StringDecoder2.decodeString(
                    new byte[]{}, 172));

            return;
        }
        // For two specific platform types, an empty value under this key means no identifiers are
        // added at all; other types accept an empty value.
        String imei = params.get(StringDecoder.decodeString(
                new byte[]{}, 49));
        if ((TextUtils.equals(splatformType,
                StringDecoder2.decodeString(new byte[]{}, 101)) ||
                TextUtils.equals(splatformType, StringDecoder.decodeString(new byte[]{}, 52)))
                && TextUtils.isEmpty(imei)) {
            LOG.i(StringDecoder.decodeString(
                    new byte[]{}, 239), StringDecoder.decodeString(
                    new byte[]{}, 19));
            return;
        }
        // VAID and AAID are collected only on Android 9 (API 28) and later; on older releases
        // neither key is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IdInfo idInfo = Device.getDeviceAvalidIds(context);
            if (idInfo != null) {
                String vaid = idInfo.getVaid();
                params.put(StringDecoder.decodeString(new byte[]{}, 82), vaid);

                String aaid;
                // Only the ExtendedIdInfo subtype carries an AAID. A plain IdInfo yields an empty
                // string, which leads to the stored fallback below.
                if (idInfo instanceof ExtendedIdInfo) {
                    aaid = ((ExtendedIdInfo) idInfo).getAaid();
                } else {
                    aaid = "";
                }

                if (!TextUtils.isEmpty(aaid)) {
                    params.put(StringDecoder2.decodeString(
                            new byte[]{}, 157), aaid);
                } else {
                    // 未取到时使用本地保存的值
                    IdStore store = new IdStore(context);
                    // The stored value defaults to an empty string, so in this branch the AAID key
                    // is put even when nothing was saved.
                    aaid = store.getString(StringDecoder.decodeString(
                            new byte[]{}, 15), "");
                    params.put(StringDecoder2.decodeString(
                            new byte[]{}, 157), aaid);
                }
            } else {
                // 未获取到设备标识
                params.put(StringDecoder2.decodeString(new byte[]{}, 43), "");
                params.put(StringDecoder2.decodeString(new byte[]{}, 172), "");
            }
        }

        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The IMEI is added only when a default SharedPreferences flag is true (false if never
            // set) and the OS is below Android 10 (API 29); otherwise no IMEI key is put here.
            boolean allowImei = sp.getBoolean(StringDecoder2.decodeString(
                    new byte[]{}, 101), false);
            if (allowImei) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    String deviceImei = Device.getImei(context);
                    params.put(StringDecoder2.decodeString(new byte[]{}, 238), deviceImei);
                }
            }
        }
    }
}
