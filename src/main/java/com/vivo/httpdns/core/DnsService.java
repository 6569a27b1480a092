/*
 * Routes DNS lookups for several applications to separate HttpDnsManager instances kept in a map
 * keyed by app id. init builds and initializes a manager and stores it only when that init
 * succeeds, and it also records the Context that later lookups depend on. Every other public
 * method maps the given app id to a manager through getManager and passes the call on unchanged.
 * Calls made before any init, or with an unknown app id, are served by a shared fallback manager
 * instead of failing.
 */
package com.vivo.httpdns.core;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.test.ApiInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DnsService implements DnsApi {

    private static final String TAG = null;

    /**
     * Fallback that getManager returns whenever no registered manager matches; it is created here
     * without going through init.
     */
    private final HttpDnsManager defaultManager = new HttpDnsManager();

    /**
     * Concurrent map, so lookups on other threads can read it while init adds entries; keys are
     * the resolved app ids.
     */
    private final Map<String, HttpDnsManager> httpDnsManagers = new ConcurrentHashMap<>();

    private Context mContext;

    @Override
    public boolean init(Context context, ConfigOptions configOptions) {
        // Stored before any checks, so even a rejected or failed init makes later getManager calls
        // use this context.
        mContext = context;
        String appId;
        // A missing options object or an empty app id falls back to the package name, so one
        // default registration per context is possible.
        if (configOptions == null || TextUtils.isEmpty(configOptions.getAppId())) {
            appId = context.getPackageName();
        } else {
            appId = configOptions.getAppId();
        }
        // A second init for the same app id is refused and logged, and the first manager stays in
        // place.
        if (httpDnsManagers.containsKey(appId)) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(StringDecoder2.decodeString(new byte[]{}, 43))
                    .append(appId);
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 95), logBuilder.toString());
            return false;
        } else {
            HttpDnsManager httpDnsManager = new HttpDnsManager();
            boolean init = httpDnsManager.init(context, configOptions);
            // A failed init registers nothing, so later calls for this app id reach the fallback
            // manager.
            if (init) {
                httpDnsManagers.put(appId, httpDnsManager);
            }
            return init;
        }
    }

    @Override
    public DnsResult resolve(String appId, String host) {
        HttpDnsManager manager = getManager(appId);
        return manager.resolveDnsResultDefault(host);
    }

    /**
     * Chooses the manager that serves a call: an empty app id means the package name's entry,
     * otherwise the exact key. For example, after init with app id "a", resolve(null, host) looks
     * up the package name and, unless that was also registered, gets the fallback manager along
     * with an error log.
     */
    private HttpDnsManager getManager(String appId) {
        HttpDnsManager httpDnsManager = null;
        // Without a stored context no lookup is attempted, so every call made before init reaches
        // the fallback.
        if (mContext == null) {
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 1), StringDecoder.decodeString(new byte[]{}, 64));
            return defaultManager;
        }
        if (TextUtils.isEmpty(appId)) {
            httpDnsManager = httpDnsManagers.get(mContext.getPackageName());
        } else if (httpDnsManagers.containsKey(appId)) {
            httpDnsManager = httpDnsManagers.get(appId);
        }
        if (httpDnsManager == null) {
            httpDnsManager = defaultManager;
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(StringDecoder2.decodeString(new byte[]{}, 223))
                    .append(appId);
            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 135), logBuilder.toString());
        }
        return httpDnsManager;
    }

    @Override
    public void setCollector(String appId, BaseCollector baseCollector) {
        HttpDnsManager manager = getManager(appId);
        manager.setCollector(baseCollector);

    }

    @Override
    public String[] resolveAll(String appId, String host) {
        HttpDnsManager manager = getManager(appId);
        return manager.resolveIpsDefault(host);
    }

    @Override
    public void resolveAsync(String appId, String host, Callback callback) {
        HttpDnsManager manager = getManager(appId);
        manager.resolveAsync(host, callback);
    }

    @Override
    public String[] resolveWithType(String appId, String host, int type) {
        HttpDnsManager manager = getManager(appId);
        return manager.resolveIps(host, type);
    }

    @Override
    public void resolveWithTypeAsync(String appId, String host, int type, Callback callback) {
        HttpDnsManager manager = getManager(appId);
        manager.resolveAsyncWithType(host, type, callback);
    }

    @Override
    public void resolveCallback(String appId, String host, DnsCallback<DnsResult> dnsCallback) {
        HttpDnsManager manager = getManager(appId);
        manager.resolveAsyncResult(host, dnsCallback);
    }

    @Override
    public DnsResult resolveWithIps(String appId, String host, String[] ips) {
        HttpDnsManager manager = getManager(appId);
        return manager.resolveDnsResult(host, ips);
    }

    @Override
    public void resolveWithIpsCallback(String appId, String host, String[] ips, DnsCallback<DnsResult> dnsCallback) {
        HttpDnsManager manager = getManager(appId);
        manager.resolveAsyncResultWithIps(host, ips, dnsCallback);
    }

    @Override
    public void setDegradationFilter(String appId, DegradationFilter degradationFilter) {
        HttpDnsManager manager = getManager(appId);
        manager.setDegradationFilter(degradationFilter);
    }

    @Override
    public void setConfigOptions(String appId, ConfigOptions configOptions) {
        HttpDnsManager manager = getManager(appId);
        manager.setOptions(configOptions);
    }

    @Override
    public void setApiInterface(String appId, ApiInterface apiInterface) {
        HttpDnsManager manager = getManager(appId);
        manager.setApiInterface(apiInterface);
    }
}
