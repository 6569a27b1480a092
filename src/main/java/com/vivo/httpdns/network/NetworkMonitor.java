/*
 * Watches connectivity changes and, on each one, refreshes the network type held by
 * NetworkStateUtil before telling the listener. On API 23 and above it registers a
 * ConnectivityManager callback; below that it registers a broadcast receiver. startListening
 * returns true only when it registers something new.
 */
package com.vivo.httpdns.network;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.NetworkStateUtil;

/**
 * 监听网络切换，包含是否有网络可用
 */
public class NetworkMonitor {
    private static final String TAG = null;
    public Context context;
    private ConnectivityManager.NetworkCallback networkCallback;
    private BroadcastReceiver receiver;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public boolean startListening(final NetworkListener listener) {
        if (Build.VERSION.SDK_INT >= 23) {
            // The field doubles as a registered flag: once set, later calls skip straight to
            // returning false, even if the registration below threw after the assignment.
            if (networkCallback == null) {
                try {
                    networkCallback = new ConnectivityManager.NetworkCallback() {

                        @Override
                        public void onAvailable(Network network) {
                            NetworkStateUtil.updateNetworkType(NetworkMonitor.this.context);
                            listener.onNetworkChanged();
                        }

                        @Override
                        public void onLost(Network network) {
                            NetworkStateUtil.updateNetworkType(NetworkMonitor.this.context);
                            listener.onNetworkChanged();
                        }
                    };
                    // Refreshes the type right away so it is current before the first callback
                    // arrives.
                    NetworkStateUtil.updateNetworkType(context);
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 54));
                    // From API 24 only the default network is followed; on API 23 a request built
                    // with no extra settings is registered instead.
                    if (Build.VERSION.SDK_INT >= 24) {
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    } else {
                        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                    }
                    return true;
                } catch (Throwable throwable) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 180), StringDecoder2.decodeString(new byte[]{}, 88), throwable);
                    }
                    // After a failed registration, the stored network type is switched to the
                    // other-network state.
                    NetworkStateUtil.markOtherNetwork();
                }
            }
        } else {
            if (receiver == null) {
                try {
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            NetworkStateUtil.updateNetworkType(context);
                            listener.onNetworkChanged();
                        }
                    };
                    NetworkStateUtil.updateNetworkType(context);
                    context.registerReceiver(receiver, new IntentFilter(StringDecoder.decodeString(new byte[]{}, 132)));
                    return true;
                } catch (Throwable throwable) {
                    // Here a failure is only logged, and only when logging is enabled.
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 201), StringDecoder.decodeString(new byte[]{}, 129), throwable);
                    }

                }
            }
        }
        // Reached when a callback or receiver was already set, or when registration threw.
        return false;
    }

}
