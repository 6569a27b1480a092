/*
 * Static helpers that read app and device facts, keep the app's ids, open other apps and store the
 * values the app reports. Nearly every method reaches Android through the context that
 * AppSdk.shared() holds, so AppSdk must have a context before any call here. Opening other apps
 * prefers the context given to initialize and falls back to AppSdk's. Stored values go through
 * MmkvStore as strings, plus one int, with the extras kept as a single JSON text that is read and
 * rewritten whole. Reads that fail or lack permission give "" or -1 instead of throwing.
 */
package com.device.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import app.analytics.AppSdk;
import app.bridge.DeviceIdManager;
import app.cache.util.ChannelReader;
import app.cache.util.Decoder;
import app.cache.util.DeviceUtils;
import app.cache.util.DigestUtils;
import app.cache.util.MainThread;
import app.cache.util.MmkvStore;
import app.cache.util.StringTable;
import app.version.VersionInfo;

/**
 * Device and app facts that the app reports with its events, the ids it keeps, and the values that the debug
 * settings page edits. Stored values live in MmkvStore under this class's own keys.
 */
public final class DeviceInfoHelper {

    /** Manifest meta-data: the app's id at the game's servers. */
    public static final String META_SUPPLIER_ID = "supplier_id";
    /** Manifest meta-data: the project id, which also names the app's encrypted config asset. */
    public static final String META_VENDOR_ID = "vendor_id";

    /**
     * Each save method below writes one of these keys, and the getter paired with it reads the key
     * back with "" as the default. KEY_ANONYMOUS_ID is shared by getOrCreateAnonymousId,
     * saveAnonId and getStoredUserId.
     */
    private static final String KEY_ANONYMOUS_ID = "device_info.anonymous_id";
    private static final String KEY_GUID = "device_info.guid";
    private static final String KEY_EXTRA = "device_info.extra";
    private static final String KEY_CHANNEL = "device_info.channel";
    private static final String KEY_BRAND = "device_info.brand";
    private static final String KEY_VERSION = "device_info.version";
    private static final String KEY_APP_TAG = "device_info.app_tag";
    private static final String KEY_SERIAL_OVERRIDE = "device_info.serial_override";
    private static final String KEY_SERIAL_HASH = "device_info.serial_hash";
    private static final String KEY_HARDWARE_TAG = "device_info.hardware_tag";
    private static final String KEY_OAID_VALUE = "device_info.oaid_value";
    private static final String KEY_IDENTIFIER = "device_info.identifier";
    private static final String KEY_TEST_MODE = "device_info.test_mode";

    /** How long after the tracking start the device id is asked for again (DeviceIdManager retries after 1.5 s). */
    private static final long PING_DELAY_MILLIS = 2000L;

    /**
     * Starts out empty, so until initialize runs, starterContext falls back to AppSdk's context.
     * The reference is weak, so an activity kept here can still be collected.
     */
    private static WeakReference<Context> starter = new WeakReference<>(null);

    private DeviceInfoHelper() {
    }

    // App facts

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        // The returned code is discarded. The call is made before the static
        // VersionInfo.versionName is read, and a null name comes back as "".
        VersionInfo.getVersionCode(context());
        return VersionInfo.versionName == null ? "" : VersionInfo.versionName;
    }

    public static long getVersionCode() {
        return VersionInfo.getVersionCode(context());
    }

    /** The app's channel, as the manifest names it. */
    public static String getChannel() {
        return ChannelReader.getPrimaryChannel(context());
    }

    /** The app's id at the game's servers (manifest meta-data). */
    public static String getSupplierId() {
        return DeviceUtils.getMetaData(context(), META_SUPPLIER_ID);
    }

    /** The project id (manifest meta-data). */
    public static String getVendorId() {
        return DeviceUtils.getMetaData(context(), META_VENDOR_ID);
    }

    // Device facts

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The wall-clock time at which the device booted. */
    public static long getBootTimeMillis() {
        // Both clocks are read at call time. For example, now = 1,000,000 ms and elapsed = 400,000
        // ms give 600,000. Two calls may differ by a few ms because the two reads are not taken
        // together.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    /** The hardware serial number as the system gives it to this app, or "" when it may not be read. */
    public static String getSerialNumber() {
        // Below API 26 the serial is a plain Build field that needs no permission.
        if (Build.VERSION.SDK_INT < 26) {
            return Build.SERIAL;
        }
        try {
            // From API 26 on, the serial needs READ_PHONE_STATE. Even with it, the system may
            // refuse with a SecurityException, which also gives "".
            return hasPhonePermission() ? Build.getSerial() : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getHardwareSerialNumber() {
        return getSerialNumber();
    }

    /** A system property, or "" when it is not set or cannot be read. */
    public static String getSystemProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its
            // get(key, def) is called with "" as the default, and any reflection failure is caught
            // below as "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The connected Wi-Fi network's name without quotes, or "". */
    public static String getWifiSsid() {
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            // With no connection, or when the system hides the name, the info reports
            // WifiManager.UNKNOWN_SSID; that case, and a null SSID, give "".
            if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            // The system wraps a readable SSID in double quotes, so "\"Home\"" comes back as
            // "Home".
            return ssid.replace("\"", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The music stream's volume. */
    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service gives 0, so 0 may mean either muted or unknown.
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** The battery level in percent, or -1 when unknown. */
    public static int getBatteryLevel() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1;
        }
        // registerReceiver with a null receiver registers nothing and returns the last sticky
        // battery broadcast, or null when there is none.
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing level or a scale of 0 or less gives -1, which also keeps the division from
        // dividing by zero. For example, level 45 and scale 50 give 45 * 100 / 50 = 90; integer
        // division truncates.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** The battery level while charging, else -1. */
    public static int getBatteryLevelIfCharging() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery that is still plugged in counts as charging. getBatteryLevel then reads
        // the sticky broadcast a second time.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        return charging ? getBatteryLevel() : -1;
    }

    // Ids

    /** The device's IMEI where the app may read it, else the one the attribution answer stored, else "". */
    public static String getImei() {
        String imei = null;
        // Without READ_PHONE_STATE the telephony service is never asked, and the stored value is
        // used straight away.
        if (hasPhonePermission()) {
            try {
                TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
                if (phone != null) {
                    // getImei exists from API 26. Older devices use getDeviceId, which returns the
                    // same kind of id on GSM phones.
                    imei = Build.VERSION.SDK_INT >= 26 ? phone.getImei() : phone.getDeviceId();
                }
            } catch (SecurityException e) {
                imei = null;
            }
        }
        // An empty or refused IMEI falls back to the value under StringTable.imeiKey, which is not
        // one of this class's device_info keys.
        return TextUtils.isEmpty(imei) ? MmkvStore.getString(StringTable.imeiKey, "") : imei;
    }

    /** The OAID as stored by the vendor id service at start or by the attribution answer, or "". */
    public static String getOaid() {
        return MmkvStore.getString(StringTable.oaidKey, "");
    }

    public static String getOaidWithPermission() {
        return getOaid();
    }

    /** The anonymous id: the stored one, else the Android id, else a new random one; kept once made. */
    public static String getOrCreateAnonymousId() {
        String id = MmkvStore.getString(KEY_ANONYMOUS_ID, "");
        if (TextUtils.isEmpty(id)) {
            // The first call without a stored id tries the Android id. A new random UUID is used
            // only when that is empty.
            id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            // Once stored, the id stays the same on later calls even if the Android id changes.
            // Only saveAnonId replaces it.
            MmkvStore.putString(KEY_ANONYMOUS_ID, id);
        }
        return id;
    }

    /** A random id made once and kept. */
    public static String getOrCreateGuid() {
        String guid = MmkvStore.getString(KEY_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            MmkvStore.putString(KEY_GUID, guid);
        }
        return guid;
    }

    public static String getDeviceId() {
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public static String getCachedHashId() {
        return DeviceIdManager.getInstance().getHashedId();
    }

    /** Asks for the device id again a little later, when the OAID may have come (DeviceIdManager's retry). */
    public static void scheduleDelayedPing() {
        // The returned id is ignored; the point is the second request to DeviceIdManager,
        // PING_DELAY_MILLIS after this call.
        MainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceIdManager.getInstance().getDeviceId();
            }
        }, PING_DELAY_MILLIS);
    }

    // Encoding

    public static String bytesToHex(byte[] bytes) {
        return DigestUtils.bytesToHex(bytes);
    }

    /** The bytes that a hex string spells, two digits each; empty for an empty or malformed string. */
    public static byte[] hexToBytes(String hex) {
        // Null and odd-length text give an empty array; "" also gives an empty array, because the
        // loop below never runs.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit accepts both upper and lower case and returns -1 for a non-hex char.
            // For example, "0aFF" gives {0x0A, (byte) 0xFF}, and "zz" gives an empty array.
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            // The first digit of each pair is the high nibble; the cast keeps the low 8 bits, so
            // 0xFF becomes -1 as a signed byte.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static String encryptBase64(String content, String password) {
        return Decoder.encryptBase64(content, password);
    }

    public static String encryptParam(String content, String password) {
        // Makes the same call as encryptBase64, so both give the same text for the same arguments.
        return Decoder.encryptBase64(content, password);
    }

    // Opening other apps

    /** Keeps the activity that later starts other apps. */
    public static void initialize(Context context) {
        // A later call replaces the earlier context. Passing an Activity lets start() open apps in
        // its task without the new-task flag.
        starter = new WeakReference<>(context);
    }

    /** Opens the package's page in an app market that can show it; false when none can. */
    public static boolean launchMatchingApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The market: scheme is answered only by installed store apps.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        Context context = starterContext();
        List<ResolveInfo> markets = context.getPackageManager().queryIntentActivities(intent, 0);
        if (markets == null || markets.isEmpty()) {
            return false;
        }
        // Pinning the intent to the first store app found skips the chooser when several stores
        // are installed.
        intent.setPackage(markets.get(0).activityInfo.packageName);
        return start(context, intent);
    }

    /** Opens the address in an app that can show it; false when none can. */
    public static boolean openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Context context = starterContext();
        // When no installed app can handle the address, false comes back before startActivity is
        // tried.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        return start(context, intent);
    }

    // Values that the app keeps: the attribution extras and the debug settings page's fields

    /** Adds one value to the stored extras. */
    public static void saveExtraJson(String key, String value) {
        // The whole extras object is read, one key is changed, and the whole text is written back.
        // If the stored text was not valid JSON, it is replaced by an object holding only this
        // key.
        JSONObject extra = extras();
        try {
            // In Android's org.json a null value removes the key, and a null key throws
            // JSONException, in which case nothing is written.
            extra.put(key, value);
        } catch (JSONException e) {
            return;
        }
        MmkvStore.putString(KEY_EXTRA, extra.toString());
    }

    public static String getStoredRegion() {
        // optString gives "" when the key is missing, and also when the stored extras are
        // unreadable.
        return extras().optString("region");
    }

    public static String getStoredAlias() {
        return extras().optString("alias");
    }

    public static String getStoredProcessTag() {
        return extras().optString("process_tag");
    }

    public static String getStoredPlatformTag() {
        return extras().optString("platform_tag");
    }

    public static String getPrimaryExtField() {
        return extras().optString("primary_ext");
    }

    public static String getSecondaryExtField() {
        return extras().optString("secondary_ext");
    }

    public static void saveStoredString(String value) {
        // Writes KEY_CHANNEL, which getStoredChannel reads back. getChannel does not read it; that
        // method reads the manifest.
        MmkvStore.putString(KEY_CHANNEL, value);
    }

    public static String getStoredChannel() {
        return MmkvStore.getString(KEY_CHANNEL, "");
    }

    /** Replaces the anonymous id. */
    public static void saveAnonId(String value) {
        MmkvStore.putString(KEY_ANONYMOUS_ID, value);
    }

    public static String getStoredUserId() {
        // Reads the same key as getOrCreateAnonymousId but never creates an id, so it gives ""
        // before the first creation.
        return MmkvStore.getString(KEY_ANONYMOUS_ID, "");
    }

    public static void saveBrandTag(String value) {
        MmkvStore.putString(KEY_BRAND, value);
    }

    public static String getStoredBrandId() {
        return MmkvStore.getString(KEY_BRAND, "");
    }

    public static void saveVersionTag(String value) {
        MmkvStore.putString(KEY_VERSION, value);
    }

    public static String getStoredVersionCode() {
        return MmkvStore.getString(KEY_VERSION, "");
    }

    public static void saveAppTag(String value) {
        MmkvStore.putString(KEY_APP_TAG, value);
    }

    public static String getStoredAppTag() {
        return MmkvStore.getString(KEY_APP_TAG, "");
    }

    public static void saveSerialOverride(String value) {
        MmkvStore.putString(KEY_SERIAL_OVERRIDE, value);
    }

    public static String getStoredVersionTag() {
        // Reads KEY_SERIAL_OVERRIDE, the value saveSerialOverride writes.
        return MmkvStore.getString(KEY_SERIAL_OVERRIDE, "");
    }

    public static void saveSerialHash(String value) {
        MmkvStore.putString(KEY_SERIAL_HASH, value);
    }

    public static String getStoredDeviceHash() {
        return MmkvStore.getString(KEY_SERIAL_HASH, "");
    }

    public static void saveHardwareTag(String value) {
        MmkvStore.putString(KEY_HARDWARE_TAG, value);
    }

    public static String getStoredHardwareTag() {
        return MmkvStore.getString(KEY_HARDWARE_TAG, "");
    }

    public static void saveOaidValue(String value) {
        MmkvStore.putString(KEY_OAID_VALUE, value);
    }

    public static String getStoredValueGuarded() {
        // Reads KEY_OAID_VALUE, the value saveOaidValue writes, not the StringTable.oaidKey value
        // that getOaid reads.
        return MmkvStore.getString(KEY_OAID_VALUE, "");
    }

    public static void saveStoredIdentifier(String value) {
        MmkvStore.putString(KEY_IDENTIFIER, value);
    }

    public static String getStoredOaidSafe() {
        // Reads KEY_IDENTIFIER, the value saveStoredIdentifier writes.
        return MmkvStore.getString(KEY_IDENTIFIER, "");
    }

    /** The test-mode switch of the debug settings page (1 = on). */
    public static void saveIntPref(int value) {
        MmkvStore.putInt(KEY_TEST_MODE, value);
    }

    public static int getStoredCounter() {
        // Reads the test-mode switch that saveIntPref writes; 0 means it was never set.
        return MmkvStore.getInt(KEY_TEST_MODE, 0);
    }

    private static JSONObject extras() {
        try {
            // "{}" as the default makes a missing key parse to an empty object. Only text that is
            // stored but malformed reaches the catch.
            return new JSONObject(MmkvStore.getString(KEY_EXTRA, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Context starterContext() {
        Context context = starter.get();
        // Falls back when initialize was never called or its context has been collected.
        return context != null ? context : context();
    }

    private static boolean hasPhonePermission() {
        return context().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static Intent batteryStatus() {
        // Registers no receiver, so nothing has to be unregistered; each call reads the current
        // sticky broadcast again.
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static Context context() {
        return AppSdk.shared().getContext();
    }
}
