/*
 * Moves signed device and account parameters between the app and WebView cookies held by Android's
 * CookieManager. syncCookieValues reads two values from the cookies of a URL that UrlWhitelist
 * accepts. It rebuilds a map through buildCommonParams (device ids, encoded model, user, token, an
 * elapsed-realtime stamp, then a ParamSigner signature) and writes it back as cookies.
 * reportWebInfo runs that sync, falls back to the same map without token or user when it fails,
 * adds OS, package, version, channel and device-kind entries, and writes them under one fixed URL.
 * parseResultInfo and parseDownloadInfo go the other way, splitting a URL's stored cookies into a
 * map and picking fields out of it.
 */
package com.vivo.unionsdk.sign;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.cache.ExtendedIdInfo;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.n.PayOrder;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView cookie 的读取、写入与清除
 */
public class WebCookies {
	
	/**
	 * Returns false and writes nothing for a null context, a URL that UrlWhitelist rejects, or a
	 * URL with no cookies; returns true once cookies have been written.
	 */
	public static boolean syncCookieValues(Context context, String url) {
		if (context == null || !UrlWhitelist.isTrustedUrl(url)) {
			return false;
		}
		
		String cookies = CookieManager.getInstance().getCookie(url);
		if (TextUtils.isEmpty(cookies)) {
			return false;
		}
		
		// Both start empty, so a cookie string lacking either name still goes ahead with empty
		// values.
		String token = "";
        String userInfo = "";
		String[] cookieList = cookies.split(StringDecoder.getString(new byte[]{}, 125));
		for (String cookie : cookieList) {
			if (TextUtils.isEmpty(cookie)) {
				continue;
			}
			// Only entries that split into exactly two parts count, so a value containing the
			// separator is ignored; names are trimmed but values are not, and a later duplicate
			// name overwrites an earlier one.
			String[] pair = cookie.split(StringDecoder2.decodeString(new byte[]{}, 66));
			if (pair.length == 2) {
				if (TextUtils.equals(pair[0].trim(), StringDecoder.getString(new byte[]{}, 85))) {
					token = pair[1];
				} else if (TextUtils.equals(pair[0].trim(), StringDecoder.getString(new byte[]{}, 155))) {
					userInfo = pair[1];
				}
			}
		}
		
		// URLs containing a given fragment are switched to a fixed URL, so the rebuilt values are
		// stored there instead of under the URL they were read from.
		if (url.contains(StringDecoder2.decodeString(new byte[]{}, 169))) {
			url = StringDecoder.getString(new byte[]{}, 192);
		}

		HashMap<String, String> paramsMap = buildCommonParams(context, token, userInfo);
		writeCookies(url, paramsMap);
		return true;
	}

	/**
	 * 收集设备与应用参数，并写入 cookie
	 */
	public static void reportWebInfo(Context context, String url) {
		if (context == null || !UrlWhitelist.isTrustedUrl(url)) {
			return;
		}
		
		// A successful sync has already written the signed parameters, so the map stays empty and
		// only the entries added below are written; otherwise it starts with common params built
		// with null token and user.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		if (!syncCookieValues(context, url)) {
			paramsMap = buildCommonParams(context, null, null);
		}
		
		String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		paramsMap.put(StringDecoder.getString(new byte[]{}, 2), sdkVersion);
		
		String osVersion = Build.VERSION.RELEASE;
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 89), osVersion);
		
		String packageName = context.getPackageName();
        paramsMap.put(StringDecoder.getString(new byte[]{}, 246), packageName);
		
		if (!TextUtils.isEmpty(url)) {
			// The source id is copied from the query only when the URL contains a marker and its
			// query map has the checked key.
			if (url.contains(StringDecoder2.decodeString(new byte[]{}, 77))) {
				Map<String, String> params = UrlHelpers.getUriQueryMap(url);
				if (params != null && params.containsKey(StringDecoder2.decodeString(new byte[]{}, 95))) {
					String sourceID = params.get(StringDecoder.getString(new byte[]{}, 123));
					paramsMap.put(StringDecoder.getString(new byte[]{}, 217), sourceID);
				}
			}
		}
		
		// The from value is always 0 here.
		String from = String.valueOf(0);
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 189), from);
		
		String versionCode = Helpers.formatPackageVersion(context);
		paramsMap.put(StringDecoder.getString(new byte[]{}, 137), versionCode);
		
		String sourceID = ChannelManager.getInstance().getChannel();
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 123), sourceID);
		
		String model;
		// A device check picks one of two fixed model values.
		if (Helpers.isVivoMobile()) {
			model = StringDecoder.getString(new byte[]{}, 4);
		} else {
			model = StringDecoder2.decodeString(new byte[]{}, 239);
		}
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 95), model);

		paramsMap.put(StringDecoder.getString(new byte[]{}, 217), StringDecoder2.decodeString(new byte[]{}, 146));

		// All entries go under one fixed cookie URL, not under the url passed in.
		writeCookies(StringDecoder.getString(new byte[]{}, 237), paramsMap);
	}
	
	/**
	 * The argument is used as a URL: parseCookieString fetches that URL's cookies, and any name
	 * missing from them gives a null field.
	 */
	public static PayOrder parseResultInfo(String cookieString) {
		Map<String, String> cookieMap = parseCookieString(cookieString);
		
		String orderNo = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 206));
		String cpOrderNo = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 206));
		String accessKey = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 152));
		
		PayOrder payOrder = new PayOrder(orderNo, cpOrderNo, accessKey);
		return payOrder;
	}
	
	public static PayParams parseDownloadInfo(String cookieString) {
		Map<String, String> cookieMap = parseCookieString(cookieString);
		
		String title = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 171));
        String parentId = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 27));
        String vaid = cookieMap.get(StringDecoder.getString(new byte[]{}, 79));
        String url = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 23));
        String callback = cookieMap.get(StringDecoder2.decodeString(new byte[]{}, 205));

		
		// Builds a debug log line from the four values; the returned object does not depend on it.
		StringBuilder sb = new StringBuilder();
		sb.append(StringDecoder.getString(new byte[]{}, 199)).append(vaid).append(StringDecoder.getString(new byte[]{}, 236)).append(parentId).append(StringDecoder2.decodeString(new byte[]{}, 62)).append(url).append(StringDecoder.getString(new byte[]{}, 79)).append(title);
		LOG.d(StringDecoder2.decodeString(new byte[]{}, 87), sb.toString());
		
		PayParams payParams = new PayParams();
		payParams.setUrl(url);
		payParams.setDeviceId(vaid);
		payParams.setDescription(parentId);
		payParams.setTitle(title);
		// The callback value becomes the parent id only when it differs from vaid; equal values,
		// including both null, leave it unset.
		if (!TextUtils.equals(callback, vaid)) {
			payParams.setParentId(callback);
		}
		return payParams;
	}
	
	/**
	 * Every value passes through Constants2.encodeValue before it is stored, and signing runs last
	 * so the signature covers the ids, model, user, token and timestamp already in the map.
	 */
	private static HashMap<String, String> buildCommonParams(Context context, String token, String user) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		addDeviceIds(paramsMap, context);

		String encode = Constants2.encodeValue(Device.getProductName());
		paramsMap.put(StringDecoder.getString(new byte[]{}, 75), encode);

		encode = Constants2.encodeValue(user);
		paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 190), encode);

		encode = Constants2.encodeValue(token);
		paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 58), encode);
		
		// elapsedRealtime counts milliseconds since boot, not wall-clock time, so the value
		// restarts after a reboot.
		long timestampValue = SystemClock.elapsedRealtime();
		encode = Constants2.encodeValue(String.valueOf(timestampValue));
		paramsMap.put(StringDecoder.getString(new byte[]{}, 102), encode);

		encode = ParamSigner.sign(context, paramsMap);

        paramsMap.put(StringDecoder.getString(new byte[]{}, 17), encode);
		
		return paramsMap;
	}

	private static Map<String, String> parseCookieString(String url) {
		String cookies = getCookie2(url);
		Map<String, String> cookieMap = new HashMap<String, String>();
		// A null or empty cookie string yields an empty map, never null, so callers can call get
		// without a null check.
		if (TextUtils.isEmpty(cookies)) {
			return cookieMap;
		}
		
		String[] cookieList = cookies.split(StringDecoder.getString(new byte[]{}, 81));
		for (String cookie : cookieList) {
			if (TextUtils.isEmpty(cookie)) {
				continue;
			}
			String[] pair = cookie.split(StringDecoder2.decodeString(new byte[]{}, 211));
			if (pair.length == 2) {
				cookieMap.put(pair[0].trim(), pair[1]);
			}
		}
		return cookieMap;
	}

	private static void addDeviceIds(HashMap<String, String> paramsMap, Context context) {
		// Device ids are added only on API 28 and up. When no id object is returned, both keys get
		// empty strings; an IdInfo that is not an ExtendedIdInfo gets an empty string for the
		// first id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IdInfo ids = Device.getDeviceAvalidIds(context);
            if (ids != null) {
                if (ids instanceof ExtendedIdInfo) {
                    String encode = Constants2.encodeValue(((ExtendedIdInfo) ids).getOaid());
                    paramsMap.put(StringDecoder.getString(new byte[]{}, 26), encode);
                } else {
                    paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 24), "");
                }
                String encode = Constants2.encodeValue(ids.getVaid());
                paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 36), encode);
            } else {
                paramsMap.put(StringDecoder.getString(new byte[]{}, 48), "");
                paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 174), "");
            }
        }

        if(context != null) {
                // IMEI is added only when a default-preferences flag is true and the API level is
                // below 29.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(StringDecoder2.decodeString(new byte[]{}, 158), false)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String encode = Constants2.encodeValue(Device.getImei(context));
                        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 175), encode);
                    }
                }
        }
	}
	
	private static void writeCookies(String url, Map<String, String> cookieMap) {
		// A null url, or a null or empty map, writes nothing.
		if (url == null || cookieMap == null || cookieMap.size() <= 0) {
			return;
		}
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
            // Each entry becomes its own cookie: key, a decoded separator, the value and a decoded
            // suffix.
            cookieManager.setCookie(url, key + StringDecoder2.decodeString(new byte[]{}, 1) + value + StringDecoder.getString(new byte[]{}, 138));
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		// On API 21 and up, removal is asynchronous and flush persists the store; older versions
		// use the synchronous call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeAllCookies(null);
			cookieManager.flush();
		} else {
			cookieManager.removeAllCookie();
		}
	}
	
	/**
	 * Returns CookieManager's raw cookie string for the URL, which may be null.
	 */
	public static String getCookie2(String url) {
		return CookieManager.getInstance().getCookie(url);
	}
}
