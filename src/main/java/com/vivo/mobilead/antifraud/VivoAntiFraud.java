/*
 * Static entry point that stores the app's context and options, starts the local id manager with
 * the app and media ids, and starts server polling only when the options allow it. The options and
 * callback sit in volatile static fields, so other threads see the latest init. init is
 * synchronized and may be called again; each call replaces the context, options and callback
 * before calling the managers again.
 */
package com.vivo.mobilead.antifraud;

import android.content.Context;

import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;

import java.util.Set;

/**
 * Entry of the anti-fraud device id: {@link #init} takes the app's context, the options and the callback
 * that hears of the server id, opens the local id stores and starts asking the anti-fraud server for the
 * id. The anti-fraud server is not part of this project.
 */
public class VivoAntiFraud {

    /**
     * Public and null until init succeeds, so code that reads it must allow for null.
     */
    public static volatile VivoOption option;
    private static volatile IServerIdCallback serverIdCallback;

    public static synchronized void init(Context context, VivoOption vivoOption, IServerIdCallback callback) {
        // A null context or null options make init a silent no-op, leaving earlier state
        // untouched.
        if (context == null || vivoOption == null) {
            return;
        }
        // The application context is preferred, so an activity passed here is not held; the given
        // context is used only when it has no application context.
        AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        option = vivoOption;
        // May be null, in which case getServerIdCallback returns null.
        serverIdCallback = callback;
        DeviceIdManager2.getInstance().init(vivoOption.getAppId(), vivoOption.getMediaId());
        if (vivoOption.isServerIdEnabled()) {
            DeviceIdManager.getInstance().startPolling();
        }
    }

    /**
     * The callback from the last successful init, or null.
     */
    public static IServerIdCallback getServerIdCallback() {
        return serverIdCallback;
    }

    /** Hears the id the anti-fraud server gave, or why it gave none. */
    public interface IServerIdCallback {
        void onSuccess(String id);

        void onError(int code);
    }

    /** Hears the device id asked for with {@link DeviceIdManager#requestDeviceId}. */
    public interface IDeviceIdCallback {
        void onSuccess(String id);

        void onFailed();
    }

    /** The options the media app gives the anti-fraud id. */
    public static class VivoOption {

        private final String mediaId;
        private final String appId;
        private final String appKey;
        private final String requestHost;
        private final int requestTimeout;
        private final boolean serverIdEnabled;
        private final boolean extraInfoAllowed;
        /**
         * Kept as passed, not copied, so later changes by the caller show through getDisabledKeys.
         */
        private final Set<String> disabledKeys;

        public VivoOption(String mediaId, String appId, String appKey, String requestHost, int requestTimeout,
                          boolean serverIdEnabled, boolean extraInfoAllowed, Set<String> disabledKeys) {
            this.mediaId = mediaId;
            this.appId = appId;
            this.appKey = appKey;
            this.requestHost = requestHost;
            this.requestTimeout = requestTimeout;
            this.serverIdEnabled = serverIdEnabled;
            this.extraInfoAllowed = extraInfoAllowed;
            this.disabledKeys = disabledKeys;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        /** The anti-fraud server's address. */
        public String getRequestHost() {
            return requestHost;
        }

        /** Milliseconds a request may take. */
        public int getRequestTimeout() {
            return requestTimeout;
        }

        public boolean isServerIdEnabled() {
            return serverIdEnabled;
        }

        /** Whether the device data sent may carry the extra fields. */
        public boolean isExtraInfoAllowed() {
            return extraInfoAllowed;
        }

        /** Names of the stores the id may not be written to or read from. */
        public Set<String> getDisabledKeys() {
            return disabledKeys;
        }
    }
}
