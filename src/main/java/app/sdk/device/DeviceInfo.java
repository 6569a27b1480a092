/*
 * Singleton that gathers the device's description into one shared map: loadDeviceInfo fills it
 * from Build and from DeviceInfoHelper, and readers take the map from the public info field.
 */
package app.sdk.device;

import android.os.Build;

import com.device.info.DeviceInfoHelper;

import java.util.HashMap;

/** The device's description that the analytics pipeline reports at start. */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public final HashMap<String, Object> info = new HashMap<>();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two loads never write the map at once. Each call puts the same ten keys
     * again, so repeating it leaves one entry per key holding the latest value.
     */
    public synchronized void loadDeviceInfo() {
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        info.put("packageName", DeviceInfoHelper.getPackageName());
        info.put("versionName", DeviceInfoHelper.getVersionName());
        info.put("channel", DeviceInfoHelper.getChannel());
        info.put("vendorId", DeviceInfoHelper.getVendorId());
        info.put("supplierId", DeviceInfoHelper.getSupplierId());
        info.put("oaid", DeviceInfoHelper.getOaidWithPermission());
    }
}
