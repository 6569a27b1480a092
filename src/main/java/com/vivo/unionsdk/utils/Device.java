package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;

import com.device.info.DeviceInfoHelper;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.open.MiitIds;

/** The device as the SDK reports it. */
public final class Device {

    private Device() {
    }

    public static String getProductName() {
        return Build.MODEL;
    }

    public static String getImei(Context context) {
        String imei = DeviceInfoHelper.getImei();
        return imei == null ? "" : imei;
    }

    public static IdInfo getDeviceAvalidIds(Context context) {
        return MiitIds.getDeviceAvalidIds(context);
    }
}
