/*
 * Checks hexToBytes on well-formed and malformed text. It also checks that the stored counter and
 * PrefsHelper values can be written and read back as soon as the test starts.
 */
package com.device.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.cache.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHelperTest {

    @Test
    public void hexToBytesReadsPairsOfDigitsAndRefusesMalformedText() {
        // Digits are read in pairs, in upper or lower case.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x10}, DeviceInfoHelper.hexToBytes("0aFF10"));
        // An odd length or a non-hex digit gives an empty array, not a partial one.
        assertEquals(0, DeviceInfoHelper.hexToBytes("0a1").length);
        assertEquals(0, DeviceInfoHelper.hexToBytes("0g").length);
    }

    @Test
    public void theTestModeSwitchAndThePrefsStoreWorkFromTheStart() {
        DeviceInfoHelper.saveIntPref(1);
        assertEquals(1, DeviceInfoHelper.getStoredCounter());

        PrefsHelper.putInt2("notice", "shown", 3);
        assertEquals(3, PrefsHelper.getInt("notice", "shown", 0));
    }
}
