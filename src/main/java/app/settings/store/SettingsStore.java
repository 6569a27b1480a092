/*
 * Maps small integer keys to entries in an MMKV key-value store whose entry names come from
 * decoded constants. Integer settings exist for keys 12 and 23; byte settings for keys 19 to 22,
 * 24 and 25 are kept as hex strings, converted with DeviceInfoHelper in each direction. Unknown
 * keys read as zero or an empty array and are ignored on write.
 */
package app.settings.store;

import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.device.info.DeviceInfoHelper;

public final class SettingsStore {

    public static void init(Context context) {
    }

    /**
     * Any exception from the store is printed and read as 0, the same result as an unknown key.
     */
    public static int readIntSetting(int key) {
        try {
            if (key == 23) {
                return MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 66), 0);
            } else if (key == 12) {
                return MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 40), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Keys other than 12 and 23 are dropped without storing anything.
     */
    public static void writeIntSetting(int key, int value) {
        if (key == 23) {
            MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 200), value);
        } else if (key == 12) {
            MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 199), value);
        }
    }


    /**
     * A missing entry defaults to the empty string, which is passed to hexToBytes like any stored
     * value.
     */
    public static byte[] readBytesSetting(int key) {
        switch (key) {
            case 19:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder2.decode(new byte[]{}, 255), ""));
            case 20:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder.decode(new byte[]{}, 79), ""));
            case 21:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder.decode(new byte[]{}, 108), ""));
            case 22:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder.decode(new byte[]{}, 211), ""));
            case 24:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder.decode(new byte[]{}, 49), ""));
            case 25:
                return DeviceInfoHelper.hexToBytes(MmkvStore.getString(StringDecoder2.decode(new byte[]{}, 4), ""));
            default:
                // Unknown keys return a zero-length array, not null.
                return "".getBytes();
        }
    }

    /**
     * Stores the bytes as hex text under the name chosen by key; for an unknown key the default
     * case returns before any write.
     */
    public static void applyStringSetting(int key, byte[] value) {
        String name;
        switch (key) {
            case 19:
                name = StringDecoder2.decode(new byte[]{}, 6);
                break;
            case 20:
                name = StringDecoder2.decode(new byte[]{}, 207);
                break;
            case 21:
                name = StringDecoder.decode(new byte[]{}, 36);
                break;
            case 22:
                name = StringDecoder2.decode(new byte[]{}, 130);
                break;
            case 24:
                name = StringDecoder2.decode(new byte[]{}, 227);
                break;
            case 25:
                name = StringDecoder.decode(new byte[]{}, 112);
                break;
            default:
                return;
        }
        MmkvStore.putString(name, DeviceInfoHelper.bytesToHex(value));
    }
}
