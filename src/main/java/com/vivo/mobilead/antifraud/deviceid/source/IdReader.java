/*
 * Turns a plain read() into a source, so the timed getDeviceId(long) runs read() on the shared
 * pool.
 */
package com.vivo.mobilead.antifraud.deviceid.source;

/**
 * A {@link DeviceIdSource} whose id is what {@link #read()} reads.
 */
public abstract class IdReader extends DeviceIdSource {

    public abstract String read();

    @Override
    public String getDeviceId() {
        return read();
    }
}
