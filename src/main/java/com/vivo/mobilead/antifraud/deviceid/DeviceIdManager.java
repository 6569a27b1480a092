/*
 * Manages a device identifier issued by a server, with local fallbacks. startPolling runs a task
 * that re-posts itself once a second while the environment is not ready, then sends the shared
 * IdRequestState through the request task. The response callback parses the reply, and
 * handleServerResponse stores an accepted key and reports it to the server ID callback.
 * getDeviceId returns the cached or stored server ID with a prefix, or otherwise a hex-encoded
 * payload built from local device data or an error report. The manager is a singleton held by
 * InstanceHolder.
 */
package com.vivo.mobilead.antifraud.deviceid;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.context.ContextHolder;
import com.vivo.mobilead.antifraud.context.ErrorReporter;
import com.vivo.mobilead.antifraud.context.ServerConfig;
import com.vivo.mobilead.antifraud.context.cache.FailedRequestCache;
import com.vivo.mobilead.antifraud.context.policy.PolicyManager;
import com.vivo.mobilead.antifraud.env.EnvironmentChecker;
import com.vivo.mobilead.antifraud.network.request.ResponseCallback;
import com.vivo.mobilead.antifraud.threads.BaseTask;
import com.vivo.mobilead.antifraud.threads.HandlerManager;
import com.vivo.mobilead.antifraud.util.IoUtils;
import com.vivo.mobilead.antifraud.util.StringUtils2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class DeviceIdManager implements IdProvider, IdSource {
    /**
     * These codes are passed to the server ID callback's onError when a failed request will be
     * retried, chosen from the response code. ERROR_UNKNOWN is also sent for a cancelled request.
     */
    private static final int ERROR_SERVER_FAILURE = -1;
    private static final int ERROR_SERVER_RETRY = -2;
    private static final int ERROR_UNKNOWN = -3;
    private static final String NO_VALUE = null;
    private static int ERROR_DEFAULT = -4;
    /**
     * Counts consecutive poll runs while the environment is not ready. It is reset to zero once
     * the task stops waiting.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * The single request state shared by the poll task and requestDeviceId. It is built in the
     * constructor with this manager as both body provider and key source.
     */
    private IdRequestState idRequestState;

    // Re-posts itself every second while the environment is not ready and the poll limit allows, then sends the ID request
    private BaseTask pollTask = new BaseTask(true, 1) {

        @Override
        public final void run() {
            try {
                ServerConfig config = ContextHolder.getInstance()
                        .getConfig();
                // Waiting only happens when a config exists with a positive poll limit. Example:
                // with a limit of 3, the task re-posts on counts 1, 2 and 3. On the fourth run the
                // count exceeds the limit and resets, and the request is sent anyway, about three
                // seconds after the first run.
                if (config != null && config.getMaxPollCount() >
                        0 && !EnvironmentChecker.isReady()) {
                    if (requestCount.incrementAndGet() <=
                            config.getMaxPollCount()) {
                        HandlerManager.getInstance().postDelayed(this, 1, 1000L, false);
                        return;
                    } else {
                        requestCount.set(0);
                    }
                }
                requestCount.set(0);

                // The request task takes the state's own async and retry values. Nothing is sent
                // when the server ID option is off.
                IdRequestState state = idRequestState;
                boolean async = state.async;
                if (VivoAntiFraud.option.isServerIdEnabled()) {
                    new DeviceIdManager$IdRequestState$1(state, async, state.retryCount, false, 0L, false).execute();
                }
            } catch (Exception e) {

            }
        }
    };

    private ResponseCallback<Object> responseHandler = new ResponseCallback<Object>(true, 2) {

        @Override
        public final void onResponse(String response) {
            try {
                // A malformed reply throws here and the catch swallows it, so neither success nor
                // error is reported.
                JSONObject json = new JSONObject(response);
                int respCode = json.getInt(StringDecoder.decode(new byte[]{}, 18));
                // Only code 1100 counts as success; every other code goes through onError. A 1100
                // reply that handleServerResponse rejects is routed to onError too, and a
                // cancelled request reports ERROR_UNKNOWN without storing anything.
                if (respCode == 1100) {
                    if (request.cancelled) {
                        VivoAntiFraud.getServerIdCallback().onError(ERROR_UNKNOWN);
                    } else if (!DeviceIdManager.this.handleServerResponse(json)) {
                        onError("", respCode);
                    }
                } else {
                    onError("", respCode);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public final boolean onError(String responseMsg, int responseCode) {
            // Rebuild the request body before the next retry attempt
            if (responseCode == 1902 && request.attempt + 1 < request.maxAttempts) {
                // Only bit 0 of the collect flags is set here, from the extra-info option. The
                // enhanced bit used in buildRequestBody is left out of this rebuilt body.
                int i = VivoAntiFraud.option.isExtraInfoAllowed() ? 1 : 0;
                String body = DeviceInfoCollector.getInstance().collect(i);
                request.body = body.getBytes();
            }
            // The base class decides whether to retry. Only then is the body saved to the failed
            // request cache with its URL and an error code reported. Example: response code 2 maps
            // to ERROR_SERVER_RETRY (-2), while 1902 maps to ERROR_UNKNOWN (-3).
            boolean retry = super.onError(responseMsg, responseCode);
            if (retry) {
                FailedRequestCache.getInstance().save(new String(request.body), request.url);
                int errorCode;
                if (responseCode == 0 || responseCode == 1) {
                    errorCode = ERROR_SERVER_FAILURE;
                } else if (responseCode == 2 || responseCode == 3) {
                    errorCode = ERROR_SERVER_RETRY;
                } else {
                    errorCode = ERROR_UNKNOWN;
                }
                if (VivoAntiFraud.getServerIdCallback() != null) {
                    VivoAntiFraud.getServerIdCallback().onError(errorCode);
                }
            }
            return retry;
        }
    };

    private DeviceIdManager() {
        // With this manager as provider and source, each send rebuilds the body through
        // buildRequestBody and the token through getAppKey.
        idRequestState = new IdRequestState(this, this, true, 1, responseHandler, "");
    }

    public final void startPolling() {
        pollTask.execute();
    }

    @Override
    public String buildRequestBody() {
        ServerConfig config = ContextHolder.getInstance().getConfig();
        // Bit 1 is set unless a config exists and is not in enhanced mode, so a missing config
        // counts as enhanced. Example: extra info allowed and no config gives flags 1 | 2 = 3.
        // Extra info disallowed with a non-enhanced config gives 0.
        int i = (config != null && !config.isEnhancedMode()) ? 0 : 1;
        return DeviceInfoCollector.getInstance().collect(((VivoAntiFraud.option.isExtraInfoAllowed() ? 1 : 0) << 0) | (i << 1));
    }

    @Override
    public String getAppKey() {
        return VivoAntiFraud.option.getAppKey();
    }

    /**
     * INSTANCE is created when the holder class is first initialized, which the JVM does once.
     * This makes getInstance lazy without locking.
     */
    public static final class InstanceHolder {
        private static final DeviceIdManager INSTANCE = new DeviceIdManager();

        private InstanceHolder() {
        }

        public static DeviceIdManager getInstance() {
            return INSTANCE;
        }
    }

    public static DeviceIdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Each call runs on a new thread. With isCache, the callback gets getDeviceId's result, or
     * onFailed when that is empty. Without isCache, a fresh request is sent and the callback gets
     * onFailed at once; any server result arrives later through the server ID callback in
     * handleServerResponse.
     */
    public final void requestDeviceId(final VivoAntiFraud.IDeviceIdCallback callback, boolean isCache) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isCache) {
                        String id = getDeviceId();
                        if (callback != null)
                            if (!TextUtils.isEmpty(id)) {
                                callback.onSuccess(id);
                            } else {
                                callback.onFailed();
                            }
                    } else {
                        if (idRequestState != null) {
                            idRequestState.send();
                            if (callback != null)
                                callback.onFailed();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    // Falls back from the cached server ID to locally built, hex-encoded device data or error reports
    public final synchronized String getDeviceId() {
        // Sources are tried in order: the in-memory server ID, then the persisted server ID
        // (copied into memory when found), then the collector's stored ID, then a newly built
        // payload. Each path prepends text from its own decoder call. The method is synchronized,
        // so the read and fill of AppContextHolder.serverId happen as one step per caller.
        if (!TextUtils.isEmpty(AppContextHolder.serverId)) {
            return StringDecoder.decode(new byte[]{}, 5) + AppContextHolder.serverId;
        }

        String id = ServerIdStore.getInstance().load();
        if (!TextUtils.isEmpty(id)) {
            AppContextHolder.serverId = id;
            return StringDecoder.decode(new byte[]{}, 126) + AppContextHolder.serverId;
        }
        id = DeviceInfoCollector.getInstance().getStoredId();
        if (!TextUtils.isEmpty(id)) {
            return StringDecoder.decode(new byte[]{}, 207) + id;
        }
        // Without an option object the extra-info flag cannot be read, so an error report is
        // returned hex-encoded. If building the report fails, a Base64 form of the message and the
        // exception is returned instead.
        if (VivoAntiFraud.option == null) {
            String msg = StringUtils2.decodeString(StringDecoder.decode(new byte[]{}, 192));
            try {
                id = ErrorReporter.getInstance().buildReportJson(new IllegalAccessException(msg));
                return StringDecoder.decode(new byte[]{}, 6) + IoUtils.bytesToHex(id.getBytes());
            } catch (Exception e) {
                return StringDecoder.decode(new byte[]{}, 151) + Base64.encodeToString((msg + StringDecoder2.decode(new byte[]{}, 172) + e).getBytes(), 0);
            }
        }
        // Only bit 0 is passed here, unlike buildRequestBody, which can also set the enhanced bit.
        int i = VivoAntiFraud.option.isExtraInfoAllowed() ? 1 : 0;
        String info = DeviceInfoCollector.getInstance().collect(i);
        if (!TextUtils.isEmpty(info)) {
            try {
                return StringDecoder.decode(new byte[]{}, 149) + IoUtils.bytesToHex(info.getBytes());
            } catch (Exception e) {
                // If hex-encoding the device data throws, an error report for that exception is
                // encoded instead, with Base64 of the second exception as the last step.
                try {
                    return StringDecoder.decode(new byte[]{}, 35) + IoUtils.bytesToHex(ErrorReporter.getInstance().buildReportJson(e).getBytes());
                } catch (Exception ex) {
                    return StringDecoder.decode(new byte[]{}, 252) + Base64.encodeToString(ex.toString().getBytes(), 0);
                }
            }
        }
        // Reached when the collector returns empty data. A report for a new IllegalStateException
        // is hex-encoded, and Base64 of the IOException is the last resort.
        try {
            return StringDecoder2.decode(new byte[]{}, 229) + IoUtils.bytesToHex(ErrorReporter.getInstance().buildReportJson(new IllegalStateException()).getBytes());
        } catch (IOException e) {
            return StringDecoder2.decode(new byte[]{}, 144) + Base64.encodeToString(e.toString().getBytes(), 0);
        }
    }

    /**
     * Returns false when the data object or its access key is missing, and onResponse then treats
     * the reply as an error. Policy and version are applied first whenever both are non-negative,
     * even if the key turns out to be empty.
     */
    public final boolean handleServerResponse(JSONObject json) {
        String accessKey;
        int productPolicy;
        int productVersion;
        try {
            JSONObject dataJson = json.getJSONObject(StringUtils2.decodeString(StringDecoder2.decode(new byte[]{}, 223)));
            accessKey = dataJson.optString(StringUtils2.decodeString(StringDecoder.decode(new byte[]{}, 215)));
            productPolicy = dataJson.optInt(StringDecoder2.decode(new byte[]{}, 227), -1);
            productVersion = dataJson.optInt(StringDecoder.decode(new byte[]{}, 186), -1);
            if (productPolicy >= 0 && productVersion >= 0) {
                PolicyManager.getInstance().update(productVersion, productPolicy);
            }
            if (TextUtils.isEmpty(accessKey)) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        // Once a key is present the result is true, even if saving or notifying throws. The key is
        // saved to the store before anything else. It is kept in memory and reported only when a
        // server ID callback is registered.
        try {
            ServerIdStore.getInstance().save(accessKey);
            if (VivoAntiFraud.getServerIdCallback() != null) {
                AppContextHolder.serverId = accessKey;
                VivoAntiFraud.getServerIdCallback().onSuccess(StringDecoder2.decode(new byte[]{}, 117) + accessKey);
            }
            HandlerManager.notifyServerIdReady();
        } catch (Exception e1) {
            return true;
        }
        return true;
    }

    /**
     * Applies the policy only when both fields are present and non-negative, since -1 is the
     * default for a missing field.
     */
    private static void updatePolicy(JSONObject json) {
        int policy = json.optInt(StringDecoder2.decode(new byte[]{}, 224), -1);
        int version = json.optInt(StringDecoder2.decode(new byte[]{}, 254), -1);
        if (policy >= 0 && version >= 0) {
            PolicyManager.getInstance().update(version, policy);
        }
    }

    /**
     * Returns null for an empty seq, and returns seq unchanged when it already starts with a given
     * prefix. An empty appId is first replaced by a fixed value.
     */
    public static String formatId(String appId, String seq, boolean defaultAppId) {
        if (TextUtils.isEmpty(seq)) {
            return null;
        }
        if (TextUtils.isEmpty(appId)) {
            appId = StringDecoder.decode(new byte[]{}, 165);
        }
        if (seq.startsWith(StringDecoder.decode(new byte[]{}, 50))) {
            return seq;
        }
        StringBuilder beamkey = null;
        // An appId with this prefix is joined to seq with nothing in front. Otherwise, an appId
        // equal to seq is replaced, and one of two prefixes chosen by defaultAppId goes before
        // appId and seq.
        if (appId.startsWith(StringDecoder.decode(new byte[]{}, 85)))
            beamkey = new StringBuilder();
        else {
            if (appId.equals(seq)) {
                appId = StringDecoder.decode(new byte[]{}, 93);
            }
            if (defaultAppId) {
                beamkey = new StringBuilder(StringDecoder2.decode(new byte[]{}, 51));
            } else {
                beamkey = new StringBuilder(StringDecoder.decode(new byte[]{}, 14));
            }
        }

        return beamkey.append(appId).append(seq).toString();
    }

    /**
     * Holds the body, token, provider, source and response listener for the request path. The
     * static accessors let the request task read and fill the private fields.
     */
    public static class IdRequestState {
        private static String appPackage = "com.vivo.mobilead.antifraud";
        private static String buildType = "release";
        private static String appVersion = "";
        private static int versionCode = -1;
        private static String channel = "";
        private static boolean debugMode = false;
        private static boolean testMode = false;
        private String cachedId = null;
        private String token = null;
        private IdProvider provider;
        private IdSource source = null;
        public boolean async;
        public int retryCount;
        private String tag;
        public ResponseCallback<?> listener = null;

        public IdRequestState() {

        }

        public IdRequestState(IdProvider provider, IdSource source, boolean async, int retryCount, ResponseCallback<?> listener, String tag) {
            this.provider = provider;
            this.source = source;
            this.async = true;
            this.retryCount = 1;
            this.listener = listener;
            this.tag = tag;
        }

        public static IdProvider getProvider(IdRequestState state) {
            return state.provider;
        }

        /**
         * Each setter returns the value it stored.
         */
        public static String setCachedId(IdRequestState state, String cachedId) {
            state.cachedId = cachedId;
            return cachedId;
        }

        private void send(boolean async) {
            if (VivoAntiFraud.option.isServerIdEnabled()) {
                new DeviceIdManager$IdRequestState$1(this, async, retryCount, false, 0L, false).execute();
            }
        }

        public static String getToken(IdRequestState state) {
            return state.token;
        }

        public static String getCachedId(IdRequestState state) {
            return state.cachedId;
        }

        public static IdSource getSource(IdRequestState state) {
            return state.source;
        }

        public static String setToken(IdRequestState state, String token) {
            state.token = token;
            return token;
        }

        /**
         * Sends with the state's own async flag. Both requestDeviceId and the request path reach
         * the same task this way only when the server ID option is on.
         */
        public final void send() {
            send(async);
        }
    }
}
