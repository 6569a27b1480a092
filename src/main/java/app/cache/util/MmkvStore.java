/*
 * Wraps one multi-process MMKV store, identified by a decoded id, behind static typed get and put
 * helpers. init must run before the other calls. Its first run initializes MMKV if no root
 * directory is set yet and moves older stored values in once. Every call starts the shared
 * UsageTimer. Each accessor obtains the store through getMMKV rather than holding a reference.
 */
package app.cache.util;

import app.sdk.crypto.strings.codec.SecondaryStringDecoder;
import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

public final class MmkvStore {
    private MmkvStore() {
    }

    /**
     * Computed once at class load; xorDecode changes the array it is given in place and returns
     * that same array.
     */
    private static final String mmkvId = new String(xorDecode(new byte[] {}, 29));

    /**
     * Set after the first init, so later calls skip MMKV setup and migration but still call
     * UsageTimer init again.
     */
    private static boolean initialized = false;

    // Undoes a chained XOR: each byte with its predecessor, the first byte with the key.
    private static byte[] xorDecode(byte[] encoded, Integer encodedKey) {
        // Empty input is returned as is, which keeps the index-0 step below from running on an
        // empty array.
        if (encoded.length == 0) return encoded;
        // Walks from the end so each byte is XORed with its predecessor while that predecessor is
        // still encoded; for example {5, 7} with key 1 becomes {4, 2}.
        for (int index = encoded.length - 1; index > 0; index--) {
            encoded[index] = (byte) (encoded[index] ^ encoded[index - 1]);
        }
        encoded[0] = (byte) (encoded[0] ^ encodedKey.byteValue());
        return encoded;
    }

    public static void init(Context context) {
        if (!initialized) {
            // MMKV.initialize is skipped when a root directory already exists.
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateLegacyPrefs(context);
        }
        UsageTimer.getSharedInstance().init();
        initialized = true;
    }

    /**
     * MULTI_PROCESS_MODE lets several processes share this store's file; MMKV must already be
     * initialized when this runs.
     */
    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(mmkvId, MMKV.MULTI_PROCESS_MODE);
    }

    // One-time move of older stored values into this store.
    private static void migrateLegacyPrefs(Context context) {
        // Migration is skipped when either stored marker is present: a nonzero int or a true
        // boolean.
        boolean isMigrated = MmkvStore.getInt(StringDecoder.decode(new byte[] {}, 116), 0) != 0
                || MmkvStore.getBoolean(StringDecoder.decode(new byte[] {}, 141), false);
        if (!isMigrated) {
            // If the default MMKV store holds zero for this key, only one int is copied from it;
            // otherwise the whole named SharedPreferences file is imported into this store.
            if (MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[] {}, 63), 0) == 0) {
                int securityLevel = MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[] {}, 212), 0);
                MmkvStore.putInt(SecondaryStringDecoder.decode(new byte[] {}, 172), securityLevel);
            } else {
                SharedPreferences sp1 = context.getSharedPreferences(StringDecoder.decode(new byte[] {}, 214),
                        Context.MODE_PRIVATE);
                MmkvStore.getMMKV().importFromSharedPreferences(sp1);
            }
            // Records a true boolean marker after either path.
            MmkvStore.putBoolean(SecondaryStringDecoder.decode(new byte[] {}, 147), true);
        }
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    /**
     * clearAll removes every key in this store, including the migration markers read in
     * migrateLegacyPrefs, so an init in a new process would run the migration again.
     */
    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

}
