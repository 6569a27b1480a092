/*
 * Callback with no arguments that NetworkMonitor calls when the device's network changes.
 */
package com.vivo.httpdns.network;

/**
 * Told by {@link NetworkMonitor} when the device's network changes.
 */
public interface NetworkListener {

    void onNetworkChanged();
}
