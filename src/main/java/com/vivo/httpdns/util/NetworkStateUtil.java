/*
 * Holds a process-wide snapshot of the active connection in atomic fields. updateNetworkType sorts
 * the ConnectivityManager's active NetworkInfo into one of the NETWORK_* codes, and
 * updateNetworkDescription stores a text label for the same connection. The boolean checks and
 * getters only read the cached code or label, so they report whatever the last update wrote;
 * before any update, the code is NETWORK_NONE and the label is null. Other helpers query
 * TelephonyManager directly, format an int IPv4 address, or map a code to its display string.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.httpdns.log.HttpDnsLog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 判断用户当前网络状态
 */
public final class NetworkStateUtil {
    /**
     * Starts at -1 (NETWORK_NONE). Being atomic, a write from the thread that runs an update is
     * visible to readers on other threads.
     */
    private static AtomicInteger networkType = new AtomicInteger(-1);
    private static AtomicReference<String> carrierName = new AtomicReference<>(null);
    private static AtomicReference<String> networkDescription = new AtomicReference<>(null);
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;
    public static final int NETWORK_UNKNOWN = 6;
    private static final int SUBTYPE_HSPA = TelephonyManager.NETWORK_TYPE_HSPA;
    /**
     * Both state codes are below NETWORK_NONE, so hasNetworkType and isNonWifiNetwork treat a
     * disconnected or unavailable network like no network at all.
     */
    private static final int STATE_DISCONNECTED = -4;
    private static final int STATE_UNAVAILABLE = -5;
    /**
     * Raw subtype numbers matched in classifyNetworkType alongside the named TelephonyManager
     * constants.
     */
    private static final int SUBTYPE_GSM = 16;
    private static final int SUBTYPE_TD_SCDMA = 17;
    private static final int SUBTYPE_IWLAN = 18;
    private static final int SUBTYPE_NR = 20;
    private static final String logTag = StringDecoder.decodeString(new byte[]{}, 134);

    /**
     * 返回当前的网络类型
     * 例如: 当前网络为wifi, 则返回NETWORK_WIFI(1)
     */
    public static int getNetworkType() {
        return networkType.get();
    }

    public static void onNetworkChange(Context context, boolean isFullLinked) {

    }

    /**
     * 用于获取网络描述
     *
     * @param context Context
     */
    public static void updateNetworkDescription(Context context, boolean isFullLinked) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        // Without an active network, the label becomes "" rather than null, so null is only seen
        // before the first update.
        if (activeNetwork == null) {
            networkDescription.set("");
            return;
        }
        String description = describeNetwork(activeNetwork, context, isFullLinked);
        networkDescription.set(description);
    }

    public static int getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 147));
        // Returns -1 when the telephony service is not available.
        return telephonyManager != null ? telephonyManager.getPhoneType() : -1;
    }

    /**
     * 更新当前的网络类型
     * <p>
     * 使用了Android官方提供的判定网络类型的方法
     *
     * @param context Context
     */
    public static void updateNetworkType(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        if (activeNetwork == null) {
            networkType.set(-1);
            return;
        }
        // The result can be one of the negative state codes as well as a NETWORK_* code, and it is
        // stored unchanged.
        int type = classifyNetworkType(activeNetwork);
        networkType.set(type);
    }

    /**
     * @return 判断当前网络是否是4G
     */
    public static boolean isFourGNetwork() {
        return networkType.get() == NetworkStateUtil.NETWORK_4G;
    }

    /**
     * @return 判断当前网络是否是未知
     */
    public static boolean isUnknownNetwork() {
        return networkType.get() == NetworkStateUtil.NETWORK_UNKNOWN;
    }

    public static boolean hasNetworkType() {
        // True for WIFI and for the codes 2 to 6. False for NETWORK_NONE and for the negative
        // state codes.
        return networkType.get() > NetworkStateUtil.NETWORK_NONE;
    }

    /**
     * 当前设备有网络, 并且不是wifi
     */
    public static boolean isNonWifiNetwork() {
        // For example, 4G (4) gives true, WIFI (1) gives false, and STATE_DISCONNECTED (-4) gives
        // false.
        return (networkType.get() > NetworkStateUtil.NETWORK_NONE) && (networkType.get() != NetworkStateUtil.NETWORK_WIFI);
    }

    /**
     * 当前仅判断连接的网络类型是否是WIFI
     */
    private static boolean isWifiConnected() {
        return networkType.get() == NetworkStateUtil.NETWORK_WIFI;
    }

    /**
     * 当前仅判断连接的网络类型是否是WIFI
     */
    public static boolean isWifi() {
        return networkType.get() == NetworkStateUtil.NETWORK_WIFI;
    }

    public static void markOtherNetwork() {
        // The forced value stays in place until the next updateNetworkType call overwrites it.
        networkType.set(NetworkStateUtil.NETWORK_OTHER);
    }

    /**
     * 获取活动的网络连接
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = null;
        // Failures getting the service and failures reading the active network are caught
        // separately. Either one is logged when logging is enabled and ends in null, which both
        // update methods treat as no network.
        try {
            cm = (ConnectivityManager) context.getSystemService(StringDecoder.decodeString(new byte[]{}, 112));
        } catch (Throwable e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 58), StringDecoder.decodeString(new byte[]{}, 229), e);
            }
        }
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.debug(StringDecoder.decodeString(new byte[]{}, 65), StringDecoder2.decodeString(new byte[]{}, 78), e);
            }
        }
        return null;
    }

    /**
     * @return 缓存的网络类型, 包括 NetworkStateUtil.NETWORK_NONE
     */
    public static int getCachedNetworkType() {
        return networkType.get();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 28));
        return telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
    }

    /**
     * @return 网络描述
     */
    public static String getNetworkDescription() {
        return networkDescription.get();
    }

    /**
     * 用android的官方方法，来判断网络类型
     */
    public static int classifyNetworkType(NetworkInfo networkInfo) {
        int result;
        // Connectivity is checked before availability, so a network that is neither connected nor
        // available reports STATE_DISCONNECTED.
        if (!networkInfo.isConnected()) {
            result = STATE_DISCONNECTED;
        } else if (!networkInfo.isAvailable()) {
            result = STATE_UNAVAILABLE;
        } else {
            // WiMAX is counted as WIFI, so isWifi and networkTypeToString treat both transports
            // the same way.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                result = NetworkStateUtil.NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case SUBTYPE_GSM:
                        result = NETWORK_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case SUBTYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case SUBTYPE_TD_SCDMA:
                        result = NETWORK_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case SUBTYPE_IWLAN:
                        result = NETWORK_4G;
                        break;
                    // NR maps to NETWORK_UNKNOWN, so isUnknownNetwork is true on such a connection
                    // and isFourGNetwork is false.
                    case SUBTYPE_NR:
                        // 5G 网络
                        result = NETWORK_UNKNOWN;
                        break;
                    default:
                        // An unmatched subtype is decided by its name: a case-insensitive match
                        // with any of the three strings gives 3G, and anything else gives OTHER.
                        String subTypeName = networkInfo.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 114))
                                || subTypeName.equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 27))
                                || subTypeName.equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 103))) {
                            result = NETWORK_3G;
                        } else {
                            result = NETWORK_OTHER;
                        }
                        break;
                }
            } else {
                // Any transport that is neither Wi-Fi, WiMAX nor mobile is reported as OTHER.
                result = NETWORK_OTHER;
            }
        }
        return result;
    }

    public static String getCarrierName() {
        return carrierName.get();
    }

    public static String ipToString(int ip) {
        // The lowest byte is printed first, with the three strings placed between the bytes. For
        // example, 0x0100A8C0 yields 192, 168, 0, 1 in that order. Masking with 0xff keeps each
        // byte in 0 to 255, even though >> carries the sign bit.
        return String.valueOf(ip & 0xff) + StringDecoder.decodeString(new byte[]{}, 111) +
                (ip >> 8 & 0xff) + StringDecoder.decodeString(new byte[]{}, 148) +
                (ip >> 16 & 0xff) + StringDecoder.decodeString(new byte[]{}, 141) +
                (ip >> 24 & 0xff);
    }

    private static String describeNetwork(NetworkInfo networkInfo,
                                          Context context, boolean isFullLinked) {
        // Only a CONNECTED network gets a label; any other state, such as connecting, yields "".
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return "";
        }
        String description;
        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            description = StringDecoder.decodeString(new byte[]{}, 166);
            // With isFullLinked, the fixed Wi-Fi label is replaced by the SSID. A missing
            // WifiManager or WifiInfo, or an exception, keeps the fixed label instead.
            if (isFullLinked) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(
                                    StringDecoder2.decodeString(new byte[]{}, 154));
                    if (wifiManager == null) {
                        return description;
                    }
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo == null) {
                        return description;
                    }
                    description = wifiInfo.getSSID();
                } catch (Exception e) {
                    String logMessage;
                    if (HttpDnsLog.logEnabled) {
                        logMessage = StringDecoder.decodeString(new byte[]{}, 65)
                                + e;
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 42), logMessage);
                    }
                }
            }
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
            description = StringDecoder2.decodeString(new byte[]{}, 203);
            if (isFullLinked) {
                // String.valueOf turns a null extra-info value into "null", which then gets the
                // separator and subtype name appended.
                description = String.valueOf(networkInfo.getExtraInfo());
                description += StringDecoder.decodeString(new byte[]{}, 73);
                description += networkInfo.getSubtypeName();
            }
        } else {
            description = StringDecoder.decodeString(new byte[]{}, 108);
        }
        String logMessage;
        if (HttpDnsLog.logEnabled) {
            logMessage = StringDecoder2.decodeString(new byte[]{}, 96) + description;
            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 67), logMessage);
        }
        return description;
    }

    public static String networkTypeToString(int networkType) {
        switch (networkType) {
            case NetworkStateUtil.NETWORK_2G:
                return StringDecoder.decodeString(new byte[]{}, 84);
            case NetworkStateUtil.NETWORK_3G:
                return StringDecoder.decodeString(new byte[]{}, 15);
            case NetworkStateUtil.NETWORK_4G:
                return StringDecoder.decodeString(new byte[]{}, 191);
            case NetworkStateUtil.NETWORK_NONE:
                return StringDecoder.decodeString(new byte[]{}, 251);
            case NetworkStateUtil.NETWORK_WIFI:
                return StringDecoder2.decodeString(new byte[]{}, 113);
            case NetworkStateUtil.NETWORK_UNKNOWN:
                return StringDecoder2.decodeString(new byte[]{}, 67);
            // This branch covers NETWORK_OTHER, the negative state codes and any other value.
            default:
                return StringDecoder2.decodeString(new byte[]{}, 135);
        }
    }
}
