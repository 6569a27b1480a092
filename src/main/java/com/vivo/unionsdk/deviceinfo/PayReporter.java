/*
 * Builds payment statistics as string key/value maps and passes them to StatInfoBuilder.report.
 * reportPayStatus and reportEvent turn positional values into numbered keys under one event id.
 * reportMap fills in the order number and app name that PluginRegistry holds for the calling
 * package, plus the app type from ConfigManager, before delegating. reportPayInfo instead posts
 * identifiers and order data to Constants2.PAY_URL through DataLoader, and both of its callbacks
 * feed the outcome back into reportPayStatus, so each completed request ends as one status event.
 */
package com.vivo.unionsdk.deviceinfo;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.channel.ChannelManager;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付统计上报<br>
 * 输出参数类型为<key,value>形式<br>
 */
public class PayReporter {

    public static void reportNoop(Context context, String packageName) {

    }
	
	/**
	 * 上报支付成功或者失败信息
	 *
	 * @param context
	 * @param isSucc
	 * @param message
	 */
	public static void reportPayStatus(Context context, boolean isSucc, String message) {

		sendPayStatus(context, isSucc, message);
	}

	private static void sendPayStatus(Context context, boolean isSucc, String message) {
		// The event id comes from StringDecoder; if it is empty, reportEvent drops the whole
		// event.
		String eventId = StringDecoder.getString(new byte[]{}, 48);
		try {
			// The array order fixes the numbered keys: app version name becomes parameter 1, the
			// success or failure marker 2, the message 3 and the connection type 4.
			final String[] arrayStrings = {
                Helpers.getAppVersionName(context, context.getPackageName()),
					isSucc ? StringDecoder2.decodeString(new byte[]{}, 122) : StringDecoder2.decodeString(new byte[]{}, 241),
                message, NetworkUnit.getConnectionType(context)};
			// Any exception raised while reading the version or network state, or while reporting,
			// is swallowed, so a status report never throws back into the payment flow.
			reportEvent(context, eventId, arrayStrings);
		} catch (Exception e) {
			// 上报失败时忽略
		}
	}


	public static void reportAppInfo(Context context) {

        	StatInfoBuilder.getInstance(context);
	}
	
	/**
	 * @param context
	 *            上下文
	 * @param eventId
	 *            事件ID
	 * @param params
	 *            按顺序编号的参数
	 */
	public static void reportEvent(Context context, String eventId, String... params) {
		// A null context or an empty event id sends nothing; an empty params array still sends a
		// map holding only the event id.
		if (TextUtils.isEmpty(eventId) || context == null) {
			return;
		}

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(StringDecoder.getString(new byte[]{}, 41), eventId);

		// Keys are 1-based: a decoded prefix followed by the index, so three params give prefix1,
		// prefix2 and prefix3 mapped to params[0], params[1] and params[2].
		for (int i = 1; i <= params.length; i++) {
			// A new builder on each pass keeps the index from being appended to the previous key.
			final StringBuilder append = new StringBuilder().append(StringDecoder2.decodeString(new byte[]{}, 145));
            String key = append.append(i).toString();
			paramsMap.put(key, params[i - 1]);
		}
		reportMap(paramsMap, context);
	}

	public static void reportMap(HashMap<String, String> paramsMap, Context context) {
		String packageName = context.getPackageName();
		// With no registered entry, orderNo and appId stay null and are passed on as null.
		PayParams entry = PluginRegistry.getInstance().findEntry(packageName);
        String orderNo = null;
        String appId = null;
		if (entry != null) {
			orderNo = entry.getOrderNo();
			appId = entry.appName;
		}

		int source = ConfigManager.queryAppType(context, packageName);
		// Network info is always requested on this path.
		reportMapWithTagAndFlag(paramsMap, context, source, packageName, orderNo, appId, true);
	}
	
	/**
	 * Goes through reportMapWithFlag, so no appId reaches StatInfoBuilder.
	 */
	public static void reportMapWithSource(HashMap<String, String> paramsMap, Context context, int source, String packageName, String orderNo) {
        reportMapWithFlag(paramsMap, context, source, packageName, orderNo, true);
	}
	
	public static void reportMapWithSourceAndTag(HashMap<String, String> paramsMap, Context context, int source, String packageName, String orderNo, String appId) {
		reportMapWithTagAndFlag(paramsMap, context, source, packageName, orderNo, appId, true);
	}
	
	public static void reportMapWithFlag(HashMap<String, String> paramsMap, Context context, int source, String packageName, String orderNo, boolean needNetworkInfo) {
		// appId is passed as null; use reportMapWithTagAndFlag to supply one.
		StatInfoBuilder.report(paramsMap, context, source, packageName, orderNo, null, needNetworkInfo);
	}
	
	public static void reportMapWithTagAndFlag(HashMap<String, String> paramsMap, Context context, int source, String packageName, String orderNo, String appId, boolean needNetworkInfo) {
		StatInfoBuilder.report(paramsMap, context, source, packageName, orderNo, appId, needNetworkInfo);
	}

	public static void reportPayInfo(final Context context, final VivoPayInfo info) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The map starts with whatever fillIdentifiers adds, then model, app id and channel
        // entries are put on top; a put with an existing key replaces the earlier value.
        StatInfoBuilder.fillIdentifiers(paramsMap, context);

		String model = Device.getProductName();
        paramsMap.put(StringDecoder.getString(new byte[]{}, 0), model);
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 204), StringDecoder.getString(new byte[]{}, 92));

		String appId = info.getAppId();
        paramsMap.put(StringDecoder.getString(new byte[]{}, 217), appId);

		// The trans number and CP order number are added only when non-empty, so absent values are
		// left out rather than sent as empty strings.
		if (!TextUtils.isEmpty(info.getTransNo())) {
			String transNo = info.getTransNo();
			paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 47), transNo);
		}

		if (!TextUtils.isEmpty(info.getCpOrderNo())) {
			String orderNo = info.getCpOrderNo();
			paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 192), orderNo);
		}

		String channel = ChannelManager.getInstance().getChannel();
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 253), channel);
        paramsMap.put(StringDecoder2.decodeString(new byte[]{}, 147), StringDecoder.getString(new byte[]{}, 119));

        // Only a response code of exactly 200 counts as success.
        final int primaryCode = 200;
		DataLoader.loadData(Constants2.PAY_URL, paramsMap, new DataLoadListener() {
					@Override
					public void onDataLoadSucceeded(ResponseData data) {
						// A null parse result counts as failure and reports an empty message.
						boolean isSucc = data != null && data.getCode() == primaryCode;
						String payResult = null;
						if (isSucc) {
							// On success the reported message is the current channel, not text
							// from the server.
							payResult = ChannelManager.getInstance().getChannel();
						} else {
							payResult = (data == null) ? "" : (String) data.getMessage();
						}
						reportPayStatus(context, isSucc, payResult);
					}
					@Override
					public void onDataLoadFailed(RequestError error) {
                        // Transport failures are reported as failed, with the error's message as
                        // the text.
                        reportPayStatus(context, false, error.getMessage());
                    }
				},
				new DataParser() {

					@Override
					public ResponseData parseData(JSONObject json) throws JSONException {
						// A null JSON object yields null data; otherwise the message and the code
						// are each set only when their key is present, leaving ResponseData's
						// defaults in place for missing fields.
						ResponseData data = null;
						if (json != null) {
							data = new ResponseData();

							if (json.has(StringDecoder.getString(new byte[]{}, 60))) {
								data.setMessage(json.getString(StringDecoder2.decodeString(new byte[]{}, 107)));
							}
							if (json.has(StringDecoder.getString(new byte[]{}, 122))) {
								data.setCode(json.getInt(StringDecoder.getString(new byte[]{}, 208)));
							}
						}
						return data;
					}

				});
	}

}
