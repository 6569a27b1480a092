package com.device.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import app.analytics.AppSdk;

/** Device and app facts that the app reports with its events. */
public final class DeviceInfoHelper {

    private DeviceInfoHelper() {
    }

    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** The connected Wi-Fi network's name without quotes, or "". */
    public static String getWifiSsid() {
        try {
            WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                return "";
            }
            return ssid.replace("\"", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The music stream's volume. */
    public static int getMusicVolume() {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        return audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** The battery level in percent, or -1 when unknown. */
    public static int getBatteryLevel() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** The battery level while charging, else -1. */
    public static int getBatteryLevelIfCharging() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        return charging ? getBatteryLevel() : -1;
    }

    private static Intent batteryStatus() {
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private static Context context() {
        return AppSdk.shared().getContext();
    }
}
