/*
 * Every lookup takes the app id first, which picks that app's manager, and then a host.
 * Synchronous forms return a DnsResult or an address array, and asynchronous forms report through
 * a Callback or DnsCallback. Some variants add an int type or addresses from the caller, and the
 * remaining methods set the per-app collector, degradation filter, options and test interface.
 */
package com.vivo.httpdns.core;

import android.content.Context;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.test.ApiInterface;

/**
 * The HTTPDNS service: one manager per app id, each resolving hosts through its own config and cache.
 */
public interface DnsApi {

    boolean init(Context context, ConfigOptions configOptions);

    DnsResult resolve(String appId, String host);

    void setCollector(String appId, BaseCollector baseCollector);

    String[] resolveAll(String appId, String host);

    void resolveAsync(String appId, String host, Callback callback);

    String[] resolveWithType(String appId, String host, int type);

    void resolveWithTypeAsync(String appId, String host, int type, Callback callback);

    void resolveCallback(String appId, String host, DnsCallback<DnsResult> dnsCallback);

    DnsResult resolveWithIps(String appId, String host, String[] ips);

    void resolveWithIpsCallback(String appId, String host, String[] ips, DnsCallback<DnsResult> dnsCallback);

    void setDegradationFilter(String appId, DegradationFilter degradationFilter);

    void setConfigOptions(String appId, ConfigOptions configOptions);

    void setApiInterface(String appId, ApiInterface apiInterface);
}
