/*
 * Static wrapper that passes the bytes and flags straight to the Android Base64 decoder and
 * returns its output.
 */
package app.sdk.crypto.base64;

import android.util.Base64;

/** Plain Base64, as {@link Base64#decode(byte[], int)}. */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    public static byte[] decode(byte[] src, int flags) {
        return Base64.decode(src, flags);
    }
}
