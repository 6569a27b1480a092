package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The union SDK's API for the game: login, pay, lost orders, real name, role info, exit. {@link #init}
 * starts the SDK's client (SdkClientManager); each call goes to it and waits until it has started. When
 * the SDK could not start, a login and an exit end cancelled and a pay ends failed (-1) at once, and no call waits.
 */
public final class VivoUnionSDK {

    private static final String TAG = "VivoUnionSDK";

    private static boolean started;
    private static boolean failed;
    /** The account callback of each activity (by class), as the SDK keeps them. */
    private static final Map<String, VivoAccountCallback> accountCallbacks = new ConcurrentHashMap<>();

    private VivoUnionSDK() {
    }

    public static synchronized void init(Context context, String appId, VivoConfigInfo config) {
        if (started || failed) {
            return;
        }
        try {
            SdkClientManager.getInstance().init(context, appId, config);
            started = true;
        } catch (RuntimeException e) {
            failed = true;
            LOG.e(TAG, "the SDK did not start", e);
        }
    }

    /** Whether the SDK's client started. */
    public static boolean isStarted() {
        return started;
    }

    private static ISdkClient client() {
        return SdkClientManager.getInstance().getProxy();
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallbacks.put(activity == null ? "" : activity.getClass().getName(), callback);
        if (!failed) {
            client().registerAccountCallback(activity, callback);
        }
    }

    public static void login(Activity activity) {
        if (failed) {
            for (VivoAccountCallback callback : accountCallbacks.values()) {
                callback.onVivoAccountLoginCancel();
            }
            return;
        }
        client().login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        if (failed) {
            callback.onVivoPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo));
            return;
        }
        client().payV2(activity, payInfo, callback);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (failed) {
            callback.onGetRealNameInfoFailed();
            return;
        }
        client().getRealNameInfo(activity, callback);
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        if (!failed) {
            client().registerOrderResultEventHandler(context, handler);
        }
    }

    /** Asks for the paid orders of the player that were not reported delivered; they go to the handler. */
    public static void queryMissOrderResult(String openId) {
        if (!failed) {
            client().queryOrderResult(openId);
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSuccess) {
        if (!failed) {
            client().reportOrderComplete(transNos, isSuccess);
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        if (!failed) {
            client().getChannelInfo(callback);
        }
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        if (!failed) {
            client().reportRoleInfo(roleInfo);
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        if (failed) {
            callback.onExitCancel();
            return;
        }
        client().exit(activity, callback);
    }

    public static void jumpGameCenter(Activity activity) {
        if (!failed) {
            client().jumpGameCenter(activity);
        }
    }
}
