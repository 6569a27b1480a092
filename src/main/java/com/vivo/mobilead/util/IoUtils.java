/*
 * closeQuietly walks the array and hands each element to close, which skips nulls and swallows any
 * exception from close(), so one failing closeable never keeps the rest from being closed.
 */
package com.vivo.mobilead.util;

import java.io.Closeable;

/**
 * Closing of streams and snapshots whose failure to close is of no interest.
 */
public class IoUtils {

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            close(closeable);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
