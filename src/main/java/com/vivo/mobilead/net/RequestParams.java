/*
 * Builds request URLs and header maps for network calls. appendParam and replacePlaceholders call
 * each other, so a value holding further pairs is split, parsed by parseQuery and appended pair by
 * pair. fillDeviceInfo writes device, network, identifier and app values into a caller's map, and
 * entries that need an application context are skipped when AppManager has none. filterParams
 * copies a chosen subset of a map, and getKeys supplies a shared zero-length key list for it.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.SettingsManager;
import com.vivo.mobilead.util.ConfigStore;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.PhoneInfo;
import com.vivo.mobilead.util.StorageUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestParams {

    /**
     * Shared by every getKeys caller; having zero length, it has no contents a caller could
     * change.
     */
    private static String[] EMPTY_KEYS = new String[0];

    /**
     * Appends each non-null key through appendParam, in the map's iteration order, then rewrites
     * only the first match of a decoded pattern unless the result already contains a decoded
     * marker; a null url or map returns the url untouched.
     */
    public static String replacePlaceholders(String url, Map<String, String> params) {
        if (url != null && params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null) {
                    url = appendParam(url, key, value);
                }
            }
            if (url.contains(StringDecoder2.decode(new byte[]{}, 119))) {
                return url;
            } else {
                return url.replaceFirst(StringDecoder.decode(new byte[]{}, 134), StringDecoder.decode(new byte[]{}, 216));
            }
        } else {
            return url;
        }
    }

    /**
     * Encodes key and value with a decoded charset name; if encoding throws, the stack trace is
     * printed and the raw text is appended instead, while a null key leaves the url unchanged.
     */
    private static String appendEncodedParam(String url, String key, String value) {
        if (key != null) {
            try {
                key = URLEncoder.encode(key, StringDecoder2.decode(new byte[]{}, 125));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, StringDecoder2.decode(new byte[]{}, 247));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url + StringDecoder.decode(new byte[]{}, 155)  + key + StringDecoder2.decode(new byte[]{}, 171)  + value;
        } else {
            return url;
        }
    }

    /**
     * Returns a new map, empty for null or blank input. Each regex match stores group 1 as key and
     * group 2 as value, so a repeated key keeps its last value; being a HashMap, it does not keep
     * the match order.
     */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap();
        if (query != null && query.trim().length() > 0) {
            Matcher matcher = Pattern.compile(StringDecoder2.decode(new byte[]{}, 103)).matcher(query);

            while (matcher.find()) {
                String key = matcher.group(1);
                String value = matcher.group(2);
                params.put(key, value);
            }
        }
        return params;
    }

    /**
     * An empty or null key returns the url unchanged; a null or blank value is appended as is.
     */
    public static String appendParam(String url, String key, String val) {
        if (TextUtils.isEmpty(key))
            return url;
        else {
            String[] result = null;
            if (val != null && val.trim().length() > 0) {
                result = val.split( StringDecoder.decode(new byte[]{}, 203));
            }
            // String.split drops trailing empty parts, so a value ending in the separator yields
            // one part and is appended whole.
            if (result == null || result.length <= 1) {
                return appendEncodedParam(url, key, val);
            } else {
                // the first part is the value itself, the rest holds further pairs to append
                String tVal = result[0];
                // The substring skips the first part plus one character, and the pairs parsed from
                // the rest go back through replacePlaceholders, which calls this method again for
                // each of them.
                return replacePlaceholders(appendEncodedParam(url, key, tVal), parseQuery(val.substring(tVal.length() + 1)));
            }
        }
    }

    /**
     * Any exception stops the remaining puts, yet entries already written stay in the map; a null
     * map is ignored.
     */
    public static void fillDeviceInfo(Map<String, String> headers) {
        if (headers == null)
            return;
        try {
            headers.put( StringDecoder.decode(new byte[]{}, 11), urlEncode(Build.VERSION.RELEASE));
            headers.put( StringDecoder2.decode(new byte[]{}, 102), urlEncode(String.valueOf(Build.VERSION.SDK_INT)));
            headers.put( StringDecoder.decode(new byte[]{}, 21), urlEncode(String.valueOf(Build.MANUFACTURER)));
            headers.put( StringDecoder2.decode(new byte[]{}, 32), urlEncode(String.valueOf(System.currentTimeMillis())));
            // Unlike most values here, the product name is stored without URL encoding.
            headers.put( StringDecoder.decode(new byte[]{}, 79), SystemUtils.getProductName());

            // Values that need a context (screen, model, network, identifiers) are written only
            // when AppManager holds one.
            Context appCtx = AppManager.getInstance().getContext();
            if (appCtx != null) {
                headers.put( StringDecoder2.decode(new byte[]{}, 208), urlEncode(String.valueOf(PhoneInfo.getInstance(appCtx).getScreenWidth())));
                headers.put( StringDecoder2.decode(new byte[]{}, 189), urlEncode(String.valueOf(PhoneInfo.getInstance(appCtx).getScreenHeight())));
                headers.put( StringDecoder2.decode(new byte[]{}, 118), urlEncode(PhoneInfo.getInstance(appCtx).getModel()));

                headers.put( StringDecoder2.decode(new byte[]{}, 117), String.valueOf(PhoneInfo.getInstance(appCtx).getDensity()));
                String dpi = String.valueOf(PhoneInfo.getInstance(appCtx).getDpi());
                headers.put(StringDecoder.decode(new byte[]{}, 67), dpi);
                String network = urlEncode(String.valueOf(NetworkUtil.getNetworkType(AppManager.getInstance().getContext())));
                headers.put( StringDecoder2.decode(new byte[]{}, 152), network);

                headers.put( StringDecoder.decode(new byte[]{}, 244), urlEncode(PhoneInfo.getInstance(appCtx).getBrand()));
                headers.put( StringDecoder.decode(new byte[]{}, 59), ConfigStore.getInstance().getOaid());


                String imsi = PhoneInfo.getInstance(appCtx).getImsi();
                if (!TextUtils.isEmpty(imsi)) {
                    headers.put( StringDecoder2.decode(new byte[]{}, 107), urlEncode(imsi));
                }
                String iccid = ConfigStore.getInstance().getIccid();
                if (!TextUtils.isEmpty(iccid)) {
                    headers.put( StringDecoder2.decode(new byte[]{}, 30), urlEncode(iccid));
                }
                headers.put( StringDecoder.decode(new byte[]{}, 215), PhoneInfo.getInstance(appCtx).getDeviceId());
                headers.put(StringDecoder.decode(new byte[]{}, 122), String.valueOf(PhoneInfo.getInstance(appCtx).getOperatorType()));
                headers.put( StringDecoder2.decode(new byte[]{}, 52), String.valueOf(PhoneInfo.getInstance(appCtx).getSimState()));
                headers.put( StringDecoder2.decode(new byte[]{}, 117), PhoneInfo.getInstance(appCtx).getLanguage());
            }
            // These values do not depend on the device and are written on every call that reaches
            // this point.
            headers.put( StringDecoder2.decode(new byte[]{}, 14), String.valueOf(6151));
            headers.put( StringDecoder.decode(new byte[]{}, 37), StringDecoder2.decode(new byte[]{}, 106));
            headers.put( StringDecoder2.decode(new byte[]{}, 235), String.valueOf(3));
            headers.put( StringDecoder2.decode(new byte[]{}, 214), StringDecoder2.decode(new byte[]{}, 231));
            headers.put(StringDecoder2.decode(new byte[]{}, 18), urlEncode(String.valueOf(AppManager.getInstance().getAppId())));

            String imei = "";
            if (null != appCtx) {
                imei = ConfigStore.getInstance().getImei();
            }
            // When the stored value is empty or equals a decoded sentinel, SettingsManager
            // supplies it instead.
            if (TextUtils.isEmpty(imei) || StringDecoder2.decode(new byte[]{}, 212).equals(imei)) {
                imei = SettingsManager.getInstance().getImei();
                // the permission flag is only reported when the fallback value is used
                if (null != appCtx) {
                    boolean permissionGranted;
                    // checkSelfPermission needs API level 23 (M), so older releases use
                    // checkPermission with this process's pid and uid.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionGranted = appCtx.checkSelfPermission(StringDecoder.decode(new byte[]{}, 46)) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        permissionGranted = appCtx.checkPermission(StringDecoder2.decode(new byte[]{}, 243), Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    }
                    headers.put( StringDecoder.decode(new byte[]{}, 82), String.valueOf(permissionGranted ? 1 : 0));
                }
            }
            headers.put( StringDecoder2.decode(new byte[]{}, 68), urlEncode(imei));
            headers.put( StringDecoder2.decode(new byte[]{}, 32), urlEncode(ConfigStore.getInstance().getVaid()));
            // A zero timestamp is treated as unset and not written.
            if (StorageUtils.getTimestamp() != 0) {
                headers.put( StringDecoder2.decode(new byte[]{}, 202), String.valueOf(StorageUtils.getTimestamp()));
            }
            String mac = ConfigStore.getInstance().getMac();
            if (!TextUtils.isEmpty(mac)) {
                headers.put( StringDecoder.decode(new byte[]{}, 246), mac);
            }
            String device = ConfigStore.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(device)) {
                // A non-empty stored device id replaces the value put earlier under the same
                // decoded key, and its type is added only with a context.
                headers.put( StringDecoder.decode(new byte[]{}, 215), urlEncode(device));
                if (appCtx != null) {
                    headers.put( StringDecoder.decode(new byte[]{}, 164), String.valueOf(PhoneInfo.getInstance(appCtx).getDeviceIdType()));
                }
            }
            headers.put( StringDecoder.decode(new byte[]{}, 154), ConfigStore.getInstance().getChannel());
            headers.put( StringDecoder.decode(new byte[]{}, 71), ConfigStore.getInstance().getAppPackage());
            headers.put( StringDecoder2.decode(new byte[]{}, 15), ConfigStore.getInstance().getAppVersion());
            headers.put( StringDecoder2.decode(new byte[]{}, 69), String.valueOf(ConfigStore.getInstance().getAppVersionCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If encoding fails, including for a null value, the input is returned unchanged, so a null
     * may reach the map.
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, StringDecoder2.decode(new byte[]{}, 94));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Always returns a new map; keys missing from the source are skipped, and a key present with a
     * null value is copied with that null. Null or empty inputs give an empty map.
     */
    public static Map<String, String> filterParams(Map<String, String> requestParams, String[] keys) {
        Map<String, String> returnParams = new HashMap();
        if (requestParams != null && !requestParams.isEmpty()) {
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    if (requestParams.containsKey(key)) {
                        returnParams.put(key, requestParams.get(key));
                    }
                }
            }
        }

        return returnParams;
    }

    /**
     * Passing this to filterParams yields an empty map.
     */
    public static String[] getKeys() {
        return EMPTY_KEYS;
    }
}
