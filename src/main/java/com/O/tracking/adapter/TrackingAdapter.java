/*
 * Connects the host app's analytics agent interface to the Tracking SDK. init pre-initializes the
 * SDK with an app id from manifest metadata, registers an attribution listener, and subscribes to
 * a session manager so that each received event name goes through handleEvent. handleEvent starts
 * the SDK in full once, through initTracking, and then routes each name to account registration,
 * payment reporting or a generic event. Attribution results are parsed into eventParams, a map
 * kept across calls and sent with each attribution report. Device identifiers that pass
 * isValidValue are saved to MmkvStore, and initTracking posts a delayed fetch that caches the
 * SDK's device id.
 */
package com.O.tracking.adapter;

import app.analytics.AppSdk;
import app.remoteconfig.SplashConfig;
import app.task.executor.ExecutorManager;
import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;
import app.cache.util.MmkvStore;
import app.cache.util.StringTable;
import analytics.session.AnalyticsAgent;
import app.callbacks.ReceiveCallback;
import app.sdk.text.codec.crypto.AltStringDecoder;
import app.sdk.crypto.StringDecoder;
import com.talmetec.hub.AnalyticsManager;
import com.device.info.DeviceInfoHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IAttributionQueryListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackingAdapter extends AnalyticsAgent {

	public static final String emptyKey = null;
	public static final String emptyValue = null;
	/**
	 * Entries build up across callbacks and nothing shown clears the map, so keys from an earlier
	 * attribution result stay in later reports.
	 */
	private HashMap<String, String> eventParams = new HashMap<String, String>();
	/**
	 * Makes initTracking run its body, including the device-id fetch, at most once per instance.
	 */
	private boolean trackingStarted = false;
	/**
	 * Guards the body of init; the attribution listener is registered before this check on every
	 * call.
	 */
	private boolean initialized = false;

	/**
	 * Static bridge used by the Runnable posted from initTracking.
	 */
	public static void startDeviceIdFetch(TrackingAdapter adapter) {
		adapter.fetchDeviceId();
	}

	private void registerAttributionListener() {
		Tracking.setAttributionQueryListener(new IAttributionQueryListener() {

			@Override
			public void onComplete(int code, String attributionInfoStr) {
				String logTag = StringDecoder.decodeString(new byte[]{}, 219);
				try {
					AppLogger.logDebugMessage(logTag, StringDecoder.decodeString(new byte[]{}, 143) + attributionInfoStr + AltStringDecoder.decodeString(new byte[]{}, 163) + code);
					// With an empty result, fixed fallback params and a stored flag of 1 are
					// recorded, the session is synced in mode 1, and the event is reported without
					// any parsing.
					if (TextUtils.isEmpty(attributionInfoStr)) {
						eventParams.put(StringDecoder.decodeString(new byte[]{}, 8), AltStringDecoder.decodeString(new byte[]{}, 44));
						MmkvStore.putInt(StringDecoder.decodeString(new byte[]{}, 28), 1);
						AppSdk.shared().syncSession(AltStringDecoder.decodeString(new byte[]{}, 211), AltStringDecoder.decodeString(new byte[]{}, 70), 1);
						AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), AltStringDecoder.decodeString(new byte[]{}, 2), getEventParams(TrackingAdapter.this));
						return;
					}
					// Any exception thrown while parsing or reading fields goes to the catch
					// below, which reports under a different event name.
					JSONObject jsonObject = new JSONObject(attributionInfoStr);
					JSONObject dataObj = jsonObject.optJSONObject(StringDecoder.decodeString(new byte[]{}, 63));
					String campaignCode = dataObj.optString(StringDecoder.decodeString(new byte[]{}, 114));
					String adgroupCode = dataObj.optString(AltStringDecoder.decodeString(new byte[]{}, 195));
					String imei = dataObj.optString(AltStringDecoder.decodeString(new byte[]{}, 105));
					String oaid = dataObj.optString(StringDecoder.decodeString(new byte[]{}, 65));
					String androidId = dataObj.optString(StringDecoder.decodeString(new byte[]{}, 207));
					String status = dataObj.optString(AltStringDecoder.decodeString(new byte[]{}, 154));
					// Set only once the response has parsed, before any field checks.
					MmkvStore.putInt(AltStringDecoder.decodeString(new byte[]{}, 67), 1);
					// Synced in mode 0 when either code is non-empty; the empty one is still put
					// into the map.
					if (!TextUtils.isEmpty(campaignCode) || !TextUtils.isEmpty(adgroupCode)) {
						AppSdk.shared().syncSession(campaignCode, adgroupCode, 0);
						eventParams.put(AltStringDecoder.decodeString(new byte[]{}, 116), campaignCode);
						eventParams.put(StringDecoder.decodeString(new byte[]{}, 246), adgroupCode);
					}
					if (TextUtils.equals(AltStringDecoder.decodeString(new byte[]{}, 29), status)) {
						AppSdk.shared().syncSession(StringDecoder.decodeString(new byte[]{}, 182), AltStringDecoder.decodeString(new byte[]{}, 132), 0);
					}
					// Each identifier is saved only if it passes isValidValue; otherwise the
					// stored value is left as it was.
					if (checkValidValue(TrackingAdapter.this, imei)) {
						MmkvStore.putString(StringTable.imeiKey, imei);
					}
					if (checkValidValue(TrackingAdapter.this, oaid)) {
						MmkvStore.putString(StringTable.oaidKey, oaid);
					}
					if (checkValidValue(TrackingAdapter.this, androidId)) {
						MmkvStore.putString(StringTable.androidIdKey, androidId);
					}
					// The whole data object is attached as a string, so the report carries every
					// field and not just the ones read here.
					eventParams.put(StringDecoder.decodeString(new byte[]{}, 178), dataObj.toString());
					AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), AltStringDecoder.decodeString(new byte[]{}, 2), getEventParams(TrackingAdapter.this));
				} catch(Throwable error) {
					error.printStackTrace();
					// The error text goes into the shared map, so it stays in later reports too.
					eventParams.put(AltStringDecoder.decodeString(new byte[]{}, 204), error.toString());
					AnalyticsManager.getInstance().event(AppSdk.shared().getContext(), AltStringDecoder.decodeString(new byte[]{}, 98), getEventParams(TrackingAdapter.this));
					String errorText = StringDecoder.decodeString(new byte[]{}, 65) + error;
					AppLogger.logDebugMessage(AltStringDecoder.decodeString(new byte[]{}, 198), errorText);
				}
			}
		});
	}

	/**
	 * Empty or null input fails. A value starting with the marker has its first character dropped
	 * and the rest matched against one pattern; any other value is matched whole against a second
	 * pattern, since String.matches needs the full string to match.
	 */
	private boolean isValidValue(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		if (value.startsWith(AltStringDecoder.decodeString(new byte[]{}, 206))) {
			String sub = value.substring(1, value.length());
			return sub.matches(AltStringDecoder.decodeString(new byte[]{}, 47));
		}
		return value.matches(StringDecoder.decodeString(new byte[]{}, 174));
	}

	public static boolean checkValidValue(TrackingAdapter adapter, String value) {
		return adapter.isValidValue(value);
	}

	/**
	 * Called through the executor post in initTracking. A cached id makes it log and return
	 * without waiting or asking the SDK.
	 */
	private void fetchDeviceId() {
		String deviceId;
		try {
			deviceId = MmkvStore.getString(AltStringDecoder.decodeString(new byte[]{}, 186), "");
			String logTag;
			if (!TextUtils.isEmpty(deviceId)) {
				logTag = AltStringDecoder.decodeString(new byte[]{}, 98);
				AppLogger.logDebugMessage(logTag, AltStringDecoder.decodeString(new byte[]{}, 232) + deviceId);
				return;
			}
			// Give the tracking SDK time before reading its device id
			try {
				// Waits 6000 ms; if interrupted, it goes on at once and reads the id early.
				Thread.sleep(6000);
			} catch(InterruptedException error) {
				error.printStackTrace();
			}
			deviceId = Tracking.getDeviceId();
			MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 81), deviceId);
			logTag = StringDecoder.decodeString(new byte[]{}, 179);
			AppLogger.logDebugMessage(logTag, AltStringDecoder.decodeString(new byte[]{}, 252) + deviceId);
			logTag = AltStringDecoder.decodeString(new byte[]{}, 98);
			AppLogger.logDebugMessage(logTag, AltStringDecoder.decodeString(new byte[]{}, 232) + deviceId);
		} catch(Throwable error) {
			error.printStackTrace();
		}
	}

	private void reportPayment() {
		// The order id is the current time in milliseconds plus 455 as a string; for example, 1000
		// gives "1455".
		String orderId = String.valueOf(System.currentTimeMillis() + 455);
		long revenue = MmkvStore.getLong(StringDecoder.decodeString(new byte[]{}, 223), 0);
		float amountValue;
		if (revenue > 0) {
			// The stored long is scaled down by 200000; for example, 500000 gives 2.5. A zero or
			// negative value reports an amount of 1.
			amountValue = (float) revenue / 200000;
		} else {
			amountValue = 1;
		}
		String debugInfo = StringDecoder.decodeString(new byte[]{}, 59) + revenue + AltStringDecoder.decodeString(new byte[]{}, 169) + StringDecoder.decodeString(new byte[]{}, 102) + amountValue;
		AppLogger.logDebugMessage(AltStringDecoder.decodeString(new byte[]{}, 237), debugInfo);
		Tracking.setPayment(orderId, AltStringDecoder.decodeString(new byte[]{}, 97), StringDecoder.decodeString(new byte[]{}, 80), amountValue);
	}

	/**
	 * Returns the live map itself, so changes by a caller affect all later reports.
	 */
	public static HashMap getEventParams(TrackingAdapter adapter) {
		return adapter.eventParams;
	}

	public void handleEvent(String eventName, Map<String, String> eventData) {
		AppLogger.logDebugMessage(AltStringDecoder.decodeString(new byte[]{}, 126), StringDecoder.decodeString(new byte[]{}, 215) + eventName + StringDecoder.decodeString(new byte[]{}, 98) + ((eventData != null) ? eventData.toString() : AltStringDecoder.decodeString(new byte[]{}, 151)));
		// Runs first so the SDK is fully started before any of the calls below.
		initTracking();
		// Registration uses the SDK's own device id as the account id, and payment ignores
		// eventData. A third name is dropped, and every other name is forwarded with its data,
		// which is null when it comes from the session listener.
		if (eventName.equalsIgnoreCase(StringDecoder.decodeString(new byte[]{}, 203))) {
			Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
		} else if (eventName.equalsIgnoreCase(AltStringDecoder.decodeString(new byte[]{}, 181))) {
			reportPayment();
		} else if (!eventName.equalsIgnoreCase(AltStringDecoder.decodeString(new byte[]{}, 66))) {
			Tracking.setEvent(eventName, eventData);
		}
	}

	/**
	 * The event, pay and trackEvent overrides do nothing; only names routed through handleEvent
	 * reach the SDK.
	 */
	@Override
	public void event(Context context, String eventName) {
	}

	@Override
	public void event(Context context, String payload, String param) {
	}

	@Override
	public void event(Context context, String eventName, HashMap<String, String> eventData) {
	}

	@Override
	public boolean init(Context context) {
		registerAttributionListener();
		if (initialized) {
			return true;
		}
		initialized = true;
		String logTag = StringDecoder.decodeString(new byte[]{}, 50);
		String initMessage = StringDecoder.decodeString(new byte[]{}, 33);
		AppLogger.logDebugMessage(logTag, initMessage);
		// Debug mode is turned on for every init.
		Tracking.setDebugMode(true);
		DeviceInfoHelper.saveExtraJson(AltStringDecoder.decodeString(new byte[]{}, 180), StringDecoder.decodeString(new byte[]{}, 115));
		String deviceInfo = StringDecoder.decodeString(new byte[]{}, 150) + DeviceInfoHelper.getStoredAlias() + AltStringDecoder.decodeString(new byte[]{}, 102) + DeviceInfoHelper.getStoredProcessTag() + AltStringDecoder.decodeString(new byte[]{}, 205) + DeviceInfoHelper.getStoredRegion() + StringDecoder.decodeString(new byte[]{}, 128) + DeviceInfoHelper.getStoredPlatformTag();
		AppLogger.logDebugTag(AltStringDecoder.decodeString(new byte[]{}, 126), deviceInfo);
		// This app id feeds only preInit; the full init in initTracking reads a separate metadata
		// key.
		String appId = DeviceUtils.getMetaData(AppSdk.shared().getContext(), AltStringDecoder.decodeString(new byte[]{}, 188));
		String appIdLog = StringDecoder.decodeString(new byte[]{}, 53) + appId;
		AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 107), appIdLog);
		Tracking.preInit(AppSdk.shared().getApplication(), appId);
		// Each name received here is handled with null data.
		analytics.session.AnalyticsManager.getManager().setListener(new ReceiveCallback() {
			@Override
			public void onReceive(String eventName) {
				TrackingAdapter.this.handleEvent(eventName, null);
			}
		});
		// Returns true both on first and repeated calls.
		return true;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
		System.currentTimeMillis();
	}

	@Override
	public void onDestroy(Activity activity) {
		// The class name is read for the log before the null check below.
		AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 6), StringDecoder.decodeString(new byte[]{}, 179) + activity.getLocalClassName());
		// The SDK is exited only when the destroyed activity's local class name equals the value
		// from SplashConfig.
		if (activity != null && TextUtils.equals(activity.getLocalClassName(), SplashConfig.getConfig().getAccessKey())) {
			Tracking.exitSdk();
		}
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void pay(double totalCount, double price, int currencyType) {
	}

	@Override
	public void pay(double totalCount, String extParam, int currencyType, double price, int quantity) {
	}

	@Override
	public void trackEvent(Context context, String label, HashMap<String, String> eventData) {
	}

	public void initTracking() {
		if (trackingStarted) {
			return;
		}
		trackingStarted = true;
		String accessKey = DeviceUtils.getMetaData(AppSdk.shared().getContext(), AltStringDecoder.decodeString(new byte[]{}, 7));
		Tracking.initWithKeyAndChannelId(AppSdk.shared().getApplication(), accessKey, DeviceInfoHelper.getChannel());
		// The delayed ping is scheduled only for keys longer than three characters: "abcd"
		// schedules it, "abc" does not.
		if (accessKey.length() > 3) {
			DeviceInfoHelper.scheduleDelayedPing();
		}
		// The device-id fetch sleeps for several seconds, so it is handed to ExecutorManager
		// instead of running inline here.
		ExecutorManager.getInstance().post(new Runnable() {
			@Override
			public void run() {
				TrackingAdapter.startDeviceIdFetch(TrackingAdapter.this);
			}
		});
	}

}
