/*
 * Static accessors for the SDK context, asset text and a vendor id, plus loading a native library
 * by name.
 */
package com.dorviza;

import app.analytics.AppSdk;
import app.cache.util.AssetLoader;

import android.content.Context;

import com.device.info.DeviceInfoHelper;

public class AppEnv {
    public static void init(String soName) {
        // loadLibrary takes the bare library name without prefix or suffix, and it throws
        // UnsatisfiedLinkError when the library cannot be found.
        System.loadLibrary(soName);
    }
    public static String getData(String key){
        return AssetLoader.readText(AppSdk.shared().getContext(), key);
    }
    public static String getPid(){
        return DeviceInfoHelper.getVendorId();
    }

    public static Context getContext() {
        return AppSdk.shared().getContext();
    }
}
