/*
 * Singleton that runs SDK initialization. It copies config values into params, sets the privacy
 * and app-type state, builds a proxy for ISdkClient that queues calls, may install a process-wide
 * HTTPS hostname verifier based on cached remote config, and starts the client load whose callback
 * stores the real client. Calls made on the proxy become InvokeTask entries on one InitTaskQueue,
 * and connect later initializes that queue with the connected client, params and callbacks. The
 * static accessors take the instance as an argument so the package's callback classes can reach
 * private state. Activity tracking runs from init until takeActivities hands the records out once.
 */
package com.vivo.unionsdk.client2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.cache.RemoteConfigManager;
import com.vivo.unionsdk.m.b.invoke.InitTaskQueue;
import com.vivo.unionsdk.m.b.invoke.InvokeTask;
import com.vivo.unionsdk.config.SdkGuard;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter2;
import com.vivo.unionsdk.hostname.HostnameChecker;
import com.vivo.unionsdk.login.SdkStartup;
import com.vivo.unionsdk.activity.ActivityStateTracker;
import com.vivo.unionsdk.open.MiitIds;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.DoubleCallInterceptor;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SdkClientManager {

    /**
     * Method names whose repeated calls through the proxy may be dropped; filled once when the
     * class loads.
     */
    private static final Set<String> blockedMethods = new HashSet<String>();
    /**
     * Superset of blockedMethods plus three more names; a call to any of them makes the proxy
     * fetch device IDs first.
     */
    private static final Set<String> deviceIdMethods = new HashSet<String>();

    private SdkInitCallback initCallback;
    private Context appContext;
    private final Map<String, String> params = new HashMap<String, String>();
    /**
     * Queue shared by the proxy, which adds every call it does not drop, and by connect, which
     * initializes it.
     */
    private final InitTaskQueue dispatcher = new InitTaskQueue();
    private ActivityStateTracker activityCollector = new ActivityStateTracker();
    /**
     * client comes from the client-ready callback, connectedClient is the loader's client that
     * connect uses, and proxy is built lazily by getProxy.
     */
    private ISdkClient client;
    private ISdkClient connectedClient;
    private ISdkClient proxy;
    /**
     * Stays 1 until init copies the app type from the config.
     */
    private int appType = 1;
    /**
     * Base verifier that the installed default verifier delegates to for hosts that are not
     * excluded.
     */
    private final HostnameVerifier hostnameVerifier = new HostnameChecker(false);
    static {
        blockedMethods.add(StringDecoder.decode(new byte[]{}, 125));
        blockedMethods.add(StringDecoder.decode(new byte[]{}, 234));
        blockedMethods.add(StringDecoder.decode(new byte[]{}, 183));
        // The copy runs after the three adds, so every blocked name is also a device-ID name.
        deviceIdMethods.addAll(blockedMethods);
        deviceIdMethods.add(StringDecoder.decode(new byte[]{}, 161));
        deviceIdMethods.add(StringDecoder2.decode(new byte[]{}, 147));
        deviceIdMethods.add(StringDecoder2.decode(new byte[]{}, 105));
    }

    /**
     * These accessors and the setters below take the instance explicitly; each setter returns the
     * value it stored.
     */
    public static HostnameVerifier getHostnameVerifier(SdkClientManager instance) {
        return instance.hostnameVerifier;
    }

    public static Context getAppContext(SdkClientManager instance) {
        return instance.appContext;
    }

    public static ISdkClient getClient(SdkClientManager instance) {
        return instance.client;
    }

    public static SdkInitCallback getInitCallback(SdkClientManager instance) {
        return instance.initCallback;
    }

    public static InitTaskQueue getDispatcher(SdkClientManager instance) {
        return instance.dispatcher;
    }

    public static Map getParams(SdkClientManager instance) {
        return instance.params;
    }

    public static int getAppType(SdkClientManager instance) {
        return instance.appType;
    }

    public static Set getBlockedMethods() {
        return blockedMethods;
    }

    public static Set getDeviceIdMethods() {
        return deviceIdMethods;
    }

    public static ISdkClient setConnectedClient(SdkClientManager instance, ISdkClient client) {
        instance.connectedClient = client;
        return client;
    }

    public static ISdkClient setClient(SdkClientManager instance, ISdkClient client) {
        instance.client = client;
        return client;
    }

    // Every call on the proxy is queued; repeated calls of blocked methods are dropped.
    private ISdkClient createProxyClient() {
        InvocationHandler handler =  new InvocationHandler() {
            @Override
            public Object invoke(Object proxyObj, Method method, Object[] args) {
                // A call is dropped only when its name is blocked and DoubleCallInterceptor flags
                // its signature; a dropped call is never queued and returns null.
                if (getBlockedMethods().contains(method.getName()) && DoubleCallInterceptor.intercept(method.toGenericString())) {
                    String message = StringDecoder.decode(new byte[]{}, 55) + method.toGenericString();
                    LOG.e(StringDecoder2.decode(new byte[]{}, 228), message);
                    return null;
                }

                String message = StringDecoder.decode(new byte[]{}, 227) + method.toGenericString()
                        + StringDecoder.decode(new byte[]{}, 10) + Helpers.isDynamicEnv();
                LOG.d(StringDecoder.decode(new byte[]{}, 197), message);

                final String name = method.getName();
                // One fixed method name re-enables startup with the current app type before the
                // call is queued.
                if (TextUtils.equals(StringDecoder.decode(new byte[]{}, 32), name)) {
                    SdkStartup.getInstance().setEnabled(true, getAppType(SdkClientManager.this));
                }

                // The device-ID lookup runs before enqueue, so it happens ahead of the queued
                // call.
                if (getDeviceIdMethods().contains(method.getName())) {
                    MiitIds.getDeviceAvalidIds(getAppContext(SdkClientManager.this));
                }

                // Each call that reaches this point is queued whether or not the client has
                // loaded; a missing client only adds a warning.
                InvokeTask invocation = new InvokeTask(method, args);
                getDispatcher(SdkClientManager.this).enqueue(invocation);

                if (getClient(SdkClientManager.this) == null) {
                    String message1 = StringDecoder2.decode(new byte[]{}, 198) + method.toGenericString();
                    LOG.w(StringDecoder2.decode(new byte[]{}, 198), message1);
                }
                // The queued task does the real work later, so the caller always receives null
                // here.
                return null;
            }
        };
        Class[] clazzArr = new Class[]{ISdkClient.class};
        // Defined in this class's loader and implementing only ISdkClient.
        return (ISdkClient) Proxy.newProxyInstance(SdkClientManager.class.getClassLoader(), clazzArr, handler);
    }

    private SdkClientManager() {
    }

    public static SdkClientManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public ISdkClient getProxy() {
        // Built on first use; later calls return the same proxy.
        if (proxy == null) {
            proxy = createProxyClient();
        }
        return proxy;
    }

    public ClassLoader getClientClassLoader() {
        // Before the client loads this falls back to the SDK's own loader; after that, classes
        // resolve against the loader that defined the real client.
        if (client == null) {
            return SdkClientManager.class.getClassLoader();
        }
        return client.getClass().getClassLoader();
    }

    // Installs a default HTTPS hostname verifier when the remote config enables it for this package.
    private void configureHostnameVerifier(Context context) {
        try {
            // Returns early when the cached switch equals a fixed constant.
            String first = RemoteConfigManager.getInstance().getCachedValue(StringDecoder.decode(new byte[]{}, 22), StringDecoder.decode(new byte[]{}, 242));
            String second = StringDecoder.decode(new byte[]{}, 114);
            if (TextUtils.equals(first, second)) {
                return;
            }
            String query = StringDecoder.decode(new byte[]{}, 136);
            String defaultValue = "";
            String count = RemoteConfigManager.getInstance().getCachedValue(query, defaultValue);
            String packageName = context.getPackageName();
            // The package must appear as a substring of the cached list; with the empty default,
            // no non-empty package name matches, so nothing is installed.
            if (!count.contains(packageName)) {
                return;
            }

            String key = StringDecoder2.decode(new byte[]{}, 239);
            final String excludedHosts = RemoteConfigManager.getInstance().getCachedValue(key, defaultValue);
            // Replaces the process-wide default, which affects every HttpsURLConnection that
            // relies on the default verifier.
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Uses a substring test, so host "a.com" is rejected when the list holds
                    // "b.a.com,c.com".
                    if (!TextUtils.isEmpty(excludedHosts) && excludedHosts.contains(hostname)) {
                        LOG.e(StringDecoder.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 169));
                        return false;
                    }

                    // Other hosts go to the HostnameChecker, and any exception counts as a failed
                    // check.
                    try {
                        return getHostnameVerifier(SdkClientManager.this).verify(hostname, session);
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure before the default verifier is set leaves the existing one in place and
            // is only logged.
            LOG.e(StringDecoder2.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 57), e);
        }
    }

    /**
     * Order matters: remote config is initialized before configureHostnameVerifier reads its
     * cache, params and appType are set before the proxy and the loader run, and the proxy exists
     * before loading begins so calls can be queued.
     */
    public void init(Context context, final String appId, final VivoConfigInfo config) {
        SdkGuard.verifySdkInterfaces();
        RemoteConfigManager.getInstance().init(context);
        StabilityReporter2.StabilityRecord record = new StabilityReporter2.StabilityRecord();
        long startTime = System.currentTimeMillis();
        // Keeps the application context, which outlives any activity passed in.
        appContext = context.getApplicationContext();
        StabilityReporter.getInstance().report(context);
        // The collector is null after takeActivities, so a later init registers nothing.
        if (activityCollector != null) {
            activityCollector.register(context);
        }
        // Config values are merged into the shared params; connect merges them again.
        config.appendToMap(params);
        appType = config.getAppType();
        SdkStartup.getInstance().setEnabled(config.isPassPrivacy(), config.getAppType());
        getProxy();
        configureHostnameVerifier(context);
        SdkClientLoader loader = new SdkClientLoader();
        ClientReadyCallback callback = new ClientReadyCallback(this, loader, record, startTime, context, appId, config);
        loader.load(context, callback, config.getAppType());
        // totalDurationMillis covers only the time until load returns; loadDurationMillis is set
        // separately when the client-ready callback fires.
        record.totalDurationMillis = System.currentTimeMillis() - startTime;
    }

    public void setInitCallback(SdkInitCallback callback) {
        initCallback = callback;
    }

    public void putParam(String key, String value) {
        // A repeated key overwrites the earlier value.
        params.put(key, value);
    }

    public void connect(Context context, String appId, VivoConfigInfo config) {
        config.appendToMap(params);
        // connectedClient stays null until the client-ready callback sets it; the inline callback
        // only logs, and the config's own init callback is passed alongside it.
        dispatcher.init(connectedClient, context, appId, params, new SdkInitCallback() {
            @Override
            public void onInitFinished() {
                LOG.i(StringDecoder2.decode(new byte[]{}, 154), StringDecoder2.decode(new byte[]{}, 58));
            }
        }, config.getInitCallback());
    }

    public void reportEvent(Context context, String eventName, String eventValue) {
        HashMap<String, String> data = new HashMap<String, String>();
        // Fixed-key report; the fourth value depends on whether eventName equals one fixed name.
        data.put(StringDecoder2.decode(new byte[]{}, 245), StringDecoder2.decode(new byte[]{}, 131));
        data.put(StringDecoder2.decode(new byte[]{}, 151), eventName);
        data.put(StringDecoder.decode(new byte[]{}, 53), eventValue);
        data.put(StringDecoder2.decode(new byte[]{}, 99), TextUtils.equals(StringDecoder2.decode(new byte[]{}, 30), eventName) ?
                StringDecoder.decode(new byte[]{}, 40) : StringDecoder.decode(new byte[]{}, 159));
        PayReporter.reportMap(data, context);
    }

    public SparseArray<ActivityInfo> takeActivities(Context context) {
        // After the first take, each later call gets a new empty array.
        if (activityCollector == null) {
            return new SparseArray<ActivityInfo>();
        }

        // Unregisters before reading and then drops the collector, so the records are handed out
        // only once.
        activityCollector.unregister(context);
        SparseArray<ActivityInfo> result = activityCollector.getActivityInfos();
        activityCollector = null;
        return result;
    }

    /**
     * The JVM initializes the holder on the first getInstance call, creating one instance lazily.
     */
    public static class SingletonHolder {
        private static final SdkClientManager INSTANCE = new SdkClientManager();
        public static SdkClientManager getInstance() {
            return INSTANCE;
        }
    }
}
