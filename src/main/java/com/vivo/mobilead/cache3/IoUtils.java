/*
 * Holds directory and stream helpers for the cache package. CHARSET is the only charset that
 * LineReader accepts; its constructor rejects any other.
 */
package com.vivo.mobilead.cache3;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Utilities for stream I/O.
 */
public final class IoUtils {

    /**
     * Empties the directory recursively but keeps the directory itself. A null from listFiles,
     * which means it is not a directory or could not be read, throws. The first failed delete also
     * throws, after earlier entries are already gone.
     */
    public static void clearDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException(StringDecoder2.decodeString(new byte[] {}, 172) + directory);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            if (!file.delete()) {
                throw new IOException(StringDecoder.decodeString(new byte[] {}, 187) + file);
            }
        }
    }

    public static final Charset CHARSET = Charset.forName(StringDecoder2.decodeString(new byte[] {}, 18));

    static {
        // Result unused; the lookup only fails class loading if the charset is unsupported.
        Charset.forName(StringDecoder2.decodeString(new byte[] {}, 45));
    }

    /**
     * Runtime exceptions from close propagate; only checked exceptions are dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

}
