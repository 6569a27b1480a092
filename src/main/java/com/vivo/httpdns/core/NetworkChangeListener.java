/*
 * Keeps an InitTask, and on each network change reads the context and options of that task's
 * manager through HttpDnsManager's static accessors. It then passes the options' network
 * description to NetworkStateUtil.
 */
package com.vivo.httpdns.core;

import com.vivo.httpdns.network.NetworkListener;
import com.vivo.httpdns.util.NetworkStateUtil;

/**
 * Refreshes the network description (part of every cache key) when the network changes.
 */
public class NetworkChangeListener implements NetworkListener {

    private final InitTask task;

    public NetworkChangeListener(InitTask task) {
        this.task = task;
    }

    @Override
    public void onNetworkChanged() {
        NetworkStateUtil.updateNetworkDescription(HttpDnsManager.getContext(task.manager),
                HttpDnsManager.getOptions(task.manager).getNetworkDescription());
    }
}
