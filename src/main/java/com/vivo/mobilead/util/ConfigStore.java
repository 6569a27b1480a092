/*
 * A single shared instance reads every value on each call from the Context that AppManager holds;
 * nothing is cached here. Each getter turns a missing context, a null value or a lookup exception
 * into an empty string or 0, so the code that builds requests never has to check for null. OAID
 * and VAID come from OaidHelper once its context is set, the device id and IMEI from PhoneInfo,
 * and version data from the PackageManager.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.vivo.mobilead.device.oaid.OaidHelper;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.SettingsManager;

/**
 * The app's and device's identity as ad requests carry it.
 */
public class ConfigStore {

    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppManager.getInstance().getContext();
    }

    /**
     * Returns null instead of throwing when there is no context or the package lookup fails; both
     * version getters rely on that.
     */
    private PackageInfo packageInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserAgent() {
        return DeviceInfo.getUserAgent();
    }

    public boolean isGuidEnabled() {
        // Only a stored value of exactly 1 enables it; when no setting is stored, the default 0
        // means disabled.
        return SettingsManager.getInstance().getInt("guid_enabled", 0) == 1;
    }

    public String getOaid() {
        OaidHelper helper = OaidHelper.getInstance();
        // The helper's context is set again from AppManager before every read, and a null OAID is
        // returned as an empty string.
        helper.setContext(context());
        String oaid = helper.getOaid();
        return oaid == null ? "" : oaid;
    }

    public String getVaid() {
        OaidHelper helper = OaidHelper.getInstance();
        helper.setContext(context());
        String vaid = helper.getVaid();
        return vaid == null ? "" : vaid;
    }

    /** Apps may not read the Wi-Fi MAC address (the system answers a fixed value): empty. */
    public String getMac() {
        return "";
    }

    public String getImei() {
        // The IMEI is the same value as getDeviceId, so both are empty when PhoneInfo cannot read
        // it.
        return getDeviceId();
    }

    /** Apps may not read the SIM serial number: empty. */
    public String getIccid() {
        return "";
    }

    public String getDeviceId() {
        Context context = context();
        // PhoneInfo keeps the first context it is given, so the context passed here only matters
        // on its first call.
        return context == null ? "" : PhoneInfo.getInstance(context).getDeviceId();
    }

    /** The store that installed the app, empty when unknown. */
    public String getChannel() {
        Context context = context();
        try {
            // The lookup runs inside try so that an exception from the package manager gives an
            // empty channel, the same as a null installer.
            String installer = context == null ? null
                    : context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppPackage() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public long getAppVersionCode() {
        PackageInfo info = packageInfo();
        // 0 means the package info could not be read.
        return info == null ? 0 : info.getLongVersionCode();
    }
}
