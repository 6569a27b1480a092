/*
 * Immutable holder of three strings set once in the constructor; nulls are kept as given, so each
 * getter may return null.
 */
package com.vivo.unionsdk.n;

/** The order context the web pay page is opened with: the game's package, its channel and the device. */
public class PayOrder {

    private final String pkgName;
    private final String channel;
    private final String deviceId;

    public PayOrder(String pkgName, String channel, String deviceId) {
        this.pkgName = pkgName;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
