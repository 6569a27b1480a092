/*
 * InitTask performs the manager's one-time setup on the executor after init has set state 1. It
 * loads the config first, because the ParamSource storage and the HttpRequestManager are built
 * from it, then initializes the collector, registers a network-change listener, creates the DNS
 * cache and starts the ConfigManager. It sets state 2 only after everything else is assigned.
 */
package com.vivo.httpdns.core;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.http.HttpRequestManager;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.network.NetworkMonitor;
import com.vivo.httpdns.params.ProviderParamBuilder;
import com.vivo.httpdns.util.AppInfoUtil;

public class InitTask extends AsyncTask {
    public final HttpDnsManager manager;
    public final Context context;

    public InitTask(HttpDnsManager manager, String name, Object[] args, Context context) {
        super(name, args);
        this.manager = manager;
        this.context = context;
    }


    @Override
    public void execute() {
        this.manager.getConfigManager().init(HttpDnsManager.getContext(this.manager), HttpDnsManager.getAppId(this.manager));
        HttpDnsManager.setStorage(this.manager, new ProviderParamBuilder(HttpDnsManager.getContext(this.manager), HttpDnsManager.getAppId(this.manager), this.manager.getConfigManager().getConfig()));
        // Needs both the config loaded above and the storage just assigned, so these steps cannot
        // be reordered.
        HttpDnsManager.setHttpRequestManager(this.manager, new HttpRequestManager(this.manager.getConfigManager().getConfig(), HttpDnsManager.getStorage(this.manager)));
        if (this.manager.getCollector() != null) {
            this.manager.getCollector().init(HttpDnsManager.getContext(this.manager), this.manager.getConfigManager().getConfig(), HttpDnsManager.getStorage(this.manager));
        }

        NetworkMonitor NetworkMonitor = new NetworkMonitor(HttpDnsManager.getContext(this.manager));
        // The monitor lives only in this local variable, and its listener holds a reference back
        // to this task.
        NetworkMonitor.startListening(new NetworkChangeListener(this));
        HttpDnsManager.setCacheManager(this.manager, new DnsCache(HttpDnsManager.getContext(this.manager), HttpDnsManager.getAppId(this.manager), this.manager));
        this.manager.getConfigManager().start();
        // Resolve methods check only state, so marking ready must come after every field above is
        // assigned.
        HttpDnsManager.setState(this.manager, 2);
        final String msg = StringDecoder.decodeString(new byte[]{}, 58) + AppInfoUtil.abbreviateForeignPackage(this.context, HttpDnsManager.getAppId(this.manager));
        HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 64), msg);
    }

}
