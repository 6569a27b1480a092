/*
 * Runs a subclass's id read on a shared cached pool and bounds the wait with a timeout, turning
 * null, failure or timeout into "".
 */
package com.vivo.mobilead.antifraud.deviceid.source;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A place a vendor keeps the device id. {@link #getDeviceId(long)} waits for it at most the given time.
 */
public abstract class DeviceIdSource {

    /**
     * Shared by all sources; cached threads are created on demand and reused once idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract String getDeviceId();

    /** The id, or "" when it is not read within {@code timeoutMillis}. */
    public String getDeviceId(long timeoutMillis) {
        Future<String> future = EXECUTOR.submit(() -> getDeviceId());
        try {
            String id = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            return id == null ? "" : id;
        } catch (Exception e) {
            // Interrupts a read that is still running; a read that ignores interrupts keeps its
            // pool thread until it finishes.
            future.cancel(true);
            return "";
        }
    }
}
