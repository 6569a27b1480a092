/*
 * Works out and stores a device identifier for the app through one shared DeviceIdManager whose
 * fields are used by every caller. getDeviceId reads the stored id and, while it stays empty after
 * the analytics SDK is initialized, waits 1500 ms after the first empty read and then calls
 * applyDeviceSource with an OAID. applyDeviceSource turns a usable source string into a name-based
 * UUID and stores it with a source tag; otherwise it may call generateDeviceId. generateDeviceId
 * tries a fixed chain of device values until isValidId accepts the result. getHashedId returns the
 * stored or default source tag, Base64-encoded.
 */
package app.bridge;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.analytics.AppSdk;
import app.cache.util.MmkvStore;
import app.cache.util.AppLogger;
import app.cache.util.Base64Codec;

import android.os.Build;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;

import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceIdManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static DeviceIdManager instance;
    /**
     * Source tag stored next to the id; getHashedId returns it encoded.
     */
    public String rawDeviceId;
    /**
     * Raised by each throttled retry in getDeviceId and by applyDeviceSource when it gets no
     * input; once positive, applyDeviceSource goes on even with an empty deviceInfo.
     */
    public int retryCount;
    public long lastRequestTime;
    /**
     * Last resolved id; getDeviceId and applyDeviceSource reload it from storage before deciding
     * anything.
     */
    public String deviceId;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public String getDeviceId() {
        // The stored value replaces the field on every call, so a value that was generated but
        // never stored is not kept.
        deviceId = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 145), "");
        if (TextUtils.isEmpty(deviceId)) {
            if (AppSdk.shared().isInitialized()) {
                long now = System.currentTimeMillis();
                if (lastRequestTime == 0L) {
                    lastRequestTime = now;
                } else if (now - lastRequestTime > 1500L) {
                    retryCount++;
                    applyDeviceSource(DeviceInfoHelper.getOaid(), true);
                }
            }
        }
        return deviceId;
    }

    public String getHashedId() {
        if (TextUtils.isEmpty(rawDeviceId)) {
            // Falls back to a decoded default when nothing is stored, so the value passed to
            // getBytes is not empty.
            rawDeviceId = MmkvStore.getMMKV().getString(StringDecoder2.decodeString(new byte[]{}, 57), "");
            if (TextUtils.isEmpty(rawDeviceId)) {
                rawDeviceId = StringDecoder2.decodeString(new byte[]{}, 216);
            }
        }

        // Encodes rather than hashes, using the platform default charset.
        String hashedId = Base64Codec.encode(rawDeviceId.getBytes());
        AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 19), StringDecoder2.decodeString(new byte[]{}, 75) + hashedId);
        return hashedId;
    }

    public void refreshDeviceId(String deviceInfo) {
        // Passes isRetry false, so the generateDeviceId fallback runs only when AppSdk reports a
        // last activity.
        applyDeviceSource(deviceInfo, false);
    }

    public void applyDeviceSource(String deviceInfo, boolean isRetry) {
        deviceId = MmkvStore.getString(StringDecoder2.decodeString(new byte[]{}, 40), "");

        // A stored id that isValidId accepts ends the method without changes.
        if (!isValidId(deviceId)) {
            // On the first call with no input, this only counts a retry, so the next call goes on
            // even if deviceInfo is still empty.
            if (retryCount > 0 || !TextUtils.isEmpty(deviceInfo)) {
                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 48),
                        StringDecoder.decodeString(new byte[]{}, 150) + deviceInfo
                );
                if (isValidId(deviceInfo)) {
                    rawDeviceId = StringDecoder2.decodeString(new byte[]{}, 202);
                    // nameUUIDFromBytes gives a version-3 UUID that is the same each time for the
                    // same input.
                    deviceId = UUID.nameUUIDFromBytes(deviceInfo.getBytes()).toString();

                    MmkvStore.getMMKV().putString(StringDecoder2.decodeString(new byte[]{}, 197), deviceId);
                    MmkvStore.getMMKV().putString(StringDecoder2.decodeString(new byte[]{}, 212), rawDeviceId);
                } else {
                    if (AppSdk.shared().getLastActivity() != null || isRetry) {
                        generateDeviceId();
                    }
                }
            } else {
                retryCount++;
            }
        }
    }

    /**
     * Sources are tried in this order: anonymous id plus hardware (SDK below 26), IMEI, GUID, a
     * system property for two matched brands, serial plus build id (SDK 26 and up), then boot time
     * plus hardware. Each step runs only while deviceId is still not valid. A step that succeeds
     * sets a source tag and the UUID of its input string.
     */
    public final void generateDeviceId() {
        // Android 8.0 以下
        if (Build.VERSION.SDK_INT < 26) {
            String oaid = DeviceInfoHelper.getOrCreateAnonymousId() + DeviceInfoHelper.getHardware();
            if (!TextUtils.isEmpty(oaid)) {
                rawDeviceId = DeviceInfoHelper.getHardware() + StringDecoder2.decodeString(new byte[]{}, 14);
                deviceId = UUID.nameUUIDFromBytes(oaid.getBytes()).toString();
            }

            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 198), StringDecoder2.decodeString(new byte[]{}, 125) + oaid);
        }

        if (!isValidId(deviceId)) {
            // 尝试IMEI
            String imei = DeviceInfoHelper.getImei();
            if (!TextUtils.isEmpty(imei)) {
                rawDeviceId = imei + StringDecoder.decodeString(new byte[]{}, 33);
                deviceId = UUID.nameUUIDFromBytes(imei.getBytes()).toString();
            }

            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 28), StringDecoder.decodeString(new byte[]{}, 224) + imei);
        }

        if (!isValidId(deviceId)) {
            // GUID
            String guid = DeviceInfoHelper.getOrCreateGuid();
            if (!TextUtils.isEmpty(guid)) {
                rawDeviceId = guid + StringDecoder2.decodeString(new byte[]{}, 148);
                deviceId = UUID.nameUUIDFromBytes(guid.getBytes()).toString();
            }

            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 42), StringDecoder.decodeString(new byte[]{}, 113) + guid);
        }

        if (!isValidId(deviceId)) {
            String brand = DeviceInfoHelper.getBrand();
            // The brand is lower-cased before it is compared with the two decoded names.
            if (!TextUtils.isEmpty(brand) &&
                    (brand.toLowerCase().equals(StringDecoder2.decodeString(new byte[]{}, 95)) || brand.toLowerCase().equals(StringDecoder2.decodeString(new byte[]{}, 82)))) {
                String systemId = DeviceInfoHelper.getSystemProperty("") + DeviceInfoHelper.getHardware();
                if (!TextUtils.isEmpty(systemId)) {
                    rawDeviceId = DeviceInfoHelper.getHardware() + StringDecoder2.decodeString(new byte[]{}, 169);
                    deviceId = UUID.nameUUIDFromBytes(systemId.getBytes()).toString();
                }

                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 122), StringDecoder.decodeString(new byte[]{}, 101) + systemId);
            }
        }

        // Android 8.0 及以上
        if (!isValidId(deviceId) && Build.VERSION.SDK_INT >= 26) {
            // 序列号
            String sn = DeviceInfoHelper.getSerialNumber();
            // A serial equal to the decoded constant is skipped.
            if (!TextUtils.isEmpty(sn) && !sn.equals(StringDecoder2.decodeString(new byte[]{}, 171))) {
                String serial = DeviceInfoHelper.getSerialNumber() + DeviceInfoHelper.getBuildId();
                if (!TextUtils.isEmpty(serial)) {
                    rawDeviceId = DeviceInfoHelper.getBuildId() + StringDecoder2.decodeString(new byte[]{}, 253);
                    deviceId = UUID.nameUUIDFromBytes(serial.getBytes()).toString();
                }

                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 231), StringDecoder2.decodeString(new byte[]{}, 152) + serial);
            }
        }

        if (!isValidId(deviceId)) {
            // 无法获取合适的id，兜底
            String timeInfo = DeviceInfoHelper.getBootTimeMillis() + DeviceInfoHelper.getHardware();
            if (!TextUtils.isEmpty(timeInfo)) {
                rawDeviceId = DeviceInfoHelper.getHardware() + StringDecoder2.decodeString(new byte[]{}, 193);
                deviceId = UUID.nameUUIDFromBytes(timeInfo.getBytes()).toString();
            }

            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 239), StringDecoder2.decodeString(new byte[]{}, 117) + timeInfo);
        }


        if (!isValidId(deviceId)) {
            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 94), StringDecoder.decodeString(new byte[]{}, 38));
            // A decoded constant is used when no source gave a valid id.
            deviceId = StringDecoder2.decodeString(new byte[]{}, 126);
        }

        // Nothing is stored when deviceId equals this decoded value, so the next call tries again.
        if (!deviceId.equals(StringDecoder2.decodeString(new byte[]{}, 181))) {
            MmkvStore.getMMKV().putString(StringDecoder.decodeString(new byte[]{}, 197), deviceId);
            MmkvStore.getMMKV().putString(StringDecoder2.decodeString(new byte[]{}, 115), rawDeviceId);
        }
    }

    // 非空且不匹配该格式时视为有效
    public boolean isValidId(String sourceId) {
        // Null or empty input is never valid; any other string is valid unless the decoded pattern
        // matches the whole of it.
        if (TextUtils.isEmpty(sourceId)) return false;
        Pattern pattern = Pattern.compile(StringDecoder2.decodeString(new byte[]{}, 6));
        return !pattern.matcher(sourceId).matches();
    }
}
