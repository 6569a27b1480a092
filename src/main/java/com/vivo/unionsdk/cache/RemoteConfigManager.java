/*
 * Keeps remote config key/value pairs in an IdStore and pulls new ones from the server through a
 * single shared instance. init must run first, since it creates the store, the callback list and
 * the main-thread handler that every other method uses. refresh queues the caller's callback, then
 * checks the cached key list and the refresh interval to decide whether to fetch. Without a fetch
 * the queued callbacks are posted right away. After a fetch the parsed map is merged into the
 * store, the refresh time is saved in ChannelStore and the callbacks are posted to the main thread
 * and cleared.
 */
package com.vivo.unionsdk.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.strings.codec.SecondaryStringDecoder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.RequestConstants;
import com.vivo.unionsdk.login.CookieSyncManager;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Remote config manager, used to pull and cache remote config
 * 1. get the cached config, return the value if exists
 * 2. if the refresh interval expired and the package is not in the cached keys
 * 3. pull from remote, save the result then call back
 */

public class RemoteConfigManager {

    /**
     * The stored interval count is multiplied by this one-minute unit, so the default of 60 gives
     * 3,600,000 ms between pulls.
     */
    private static long intervalUnitMillis = 1 * 60 * 1000;
    private static long defaultIntervalCount = 60;

    private Context context;

    private Handler handler;

    /**
     * Callbacks wait here until the next dispatch, which runs them once and empties the list.
     */
    private List<RefreshCallback> callbacks;

    private IdStore cache;

    private boolean loading;

    public interface RefreshCallback {
        void onRefreshed();
    }

    /**
     * INSTANCE is built when this nested class is first initialized, on the first getInstance
     * call.
     */
    public static class Holder {
        private final static RemoteConfigManager INSTANCE = new RemoteConfigManager();
        public static RemoteConfigManager getInstance() {
            return INSTANCE;
        }

    }

    public static RemoteConfigManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * The application context is kept, not the caller's context, and all fields stay null until
     * this runs.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.cache = new IdStore(this.context);
        this.callbacks = new Vector<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns defaultValue when the key was never stored by a fetch.
     */
    public String getCachedValue(String key, String defaultValue) {
        return cache.getString(key, defaultValue);
    }

    public void refresh(String packageName, final RefreshCallback callback) {
        LOG.i(StringDecoder.decode(new byte[]{}, 47), SecondaryStringDecoder.decode(new byte[]{}, 228) + packageName);
        if (null != callback) {
            callbacks.add(callback);
        }
        String keys = cache.getString(SecondaryStringDecoder.decode(new byte[]{}, 120), "");
        // The key list is matched by substring, so a package name found inside a longer listed
        // name counts as present; an empty package name always counts as absent.
        boolean notExist = TextUtils.isEmpty(packageName) || !keys.contains(packageName);
        if (!notExist) {
            // This only logs; the checks below still run.
            LOG.i(StringDecoder.decode(new byte[]{}, 227), SecondaryStringDecoder.decode(new byte[]{}, 142));
        }
        long lastRefreshTimestamp = ChannelStore.getInstance(context).getLastRefreshTime();
        boolean expired = false;

        try {
            // An int count times a long unit gives a long product; for example a stored "30"
            // yields 1,800,000 ms. Text that is not a number throws, and the catch below then
            // treats the interval as expired.
            long intervalMills = Integer.parseInt(cache.getString(
                    StringDecoder.decode(new byte[]{}, 76), String.valueOf(defaultIntervalCount)))
                    * intervalUnitMillis;
            LOG.i(SecondaryStringDecoder.decode(new byte[]{}, 21), SecondaryStringDecoder.decode(new byte[]{}, 37) + intervalMills);
            LOG.i(SecondaryStringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 138) + lastRefreshTimestamp);
            LOG.i(SecondaryStringDecoder.decode(new byte[]{}, 154), SecondaryStringDecoder.decode(new byte[]{}, 222) + System.currentTimeMillis());
            // A timestamp of 0, meaning no refresh has succeeded yet, makes any normal interval
            // count as expired at once.
            if (intervalMills + lastRefreshTimestamp <= System.currentTimeMillis()) {
                expired = true;
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 190) + e);
            expired = true;
        }
        // pull only when the interval has passed and the package has no cached entry
        if (notExist && expired) {
            // After an earlier successful pull, waiting callers are served the cached values now
            // instead of waiting on the network.
            if (lastRefreshTimestamp != 0) {
                dispatchCallbacks();
            }
            fetchRemoteConfig(packageName);
        } else {
            // No fetch happens, but callbacks are still posted so every caller of refresh hears
            // back.
            dispatchCallbacks();
        }
    }

    /**
     * Posting to the main looper runs the callbacks on the main thread, and clearing afterwards
     * stops a callback from firing twice.
     */
    private void dispatchCallbacks() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (RefreshCallback callback : callbacks) {
                    callback.onRefreshed();
                }
                callbacks.clear();
            }
        });
    }

    /**
     * Builds the request parameters from fixed values, the package name and the last account, and
     * on Android Q and later adds a value read from a new IdStore; ConfigResponseParser turns the
     * reply into a map.
     */
    private void fetchRemoteConfig(String packageName) {
        HashMap<String, String> params = new HashMap<>();
        params.put(SecondaryStringDecoder.decode(new byte[]{}, 79), SecondaryStringDecoder.decode(new byte[]{}, 191));
        params.put(SecondaryStringDecoder.decode(new byte[]{}, 156), packageName);
        params.put(SecondaryStringDecoder.decode(new byte[]{}, 113), SecondaryStringDecoder.decode(new byte[]{}, 189));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String storedValue = new IdStore(context).getString(SecondaryStringDecoder.decode(new byte[]{}, 239), "");
            params.put(StringDecoder.decode(new byte[]{}, 28), storedValue);
        }
        String lastAccount = CookieSyncManager.getInstance(context).getLastAccount();
        params.put(StringDecoder.decode(new byte[]{}, 242), lastAccount);
        DataLoader.load(RequestConstants.REMOTE_CONFIG_URL, params, new DataLoadListener() {
            @Override
            public void onDataLoadFailed(RequestError error) {
                LOG.i(StringDecoder.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 57) + error.toString());
                // Failure still notifies the callers; the refresh time is not updated, so the next
                // refresh tries again.
                dispatchCallbacks();
                loading = false;
            }

            @Override
            public void onDataLoadSucceeded(ResponseData data) {
                @SuppressWarnings("unchecked")
                Map<String, String> map = (Map<String, String>) data.getData();
                // A null map leaves the store unchanged but still counts as success, so the
                // refresh time is updated.
                if (null != map) {
                    // putAll overwrites keys that came back and keeps cached keys the response
                    // left out.
                    cache.putAll(map);
                }
                dispatchCallbacks();
                // update the timestamp
                ChannelStore.getInstance(context).setLastRefreshTime(System.currentTimeMillis());
                loading = false;
            }
        }, new ConfigResponseParser(context));
    }

    /**
     * Private, so the Holder is the only way to get an instance.
     */
    private RemoteConfigManager() {
    }
}
