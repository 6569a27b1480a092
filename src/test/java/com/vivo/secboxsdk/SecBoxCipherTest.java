package com.vivo.secboxsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vivo.secboxsdk.protocol.CryptoPacket;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecBoxCipherTest {

    private final SecBoxCipher cipher = SecBoxCipher.getInstance();

    @Test
    public void base64IsUrlSafeWithoutPaddingAndRoundTrips() throws Exception {
        byte[] data = {-5, -1, -66, 0, 63};
        String text = cipher.base64Encode(data);
        assertFalse(text, text.contains("+") || text.contains("/") || text.contains("="));
        assertArrayEquals(data, cipher.base64Decode(text));
    }

    private int decryptError(byte[] packet) {
        return assertThrows(SecBoxCipherException.class, () -> cipher.decryptBytes(packet, new byte[16])).errorCode;
    }

    @Test
    public void aPacketIsCheckedBeforeItReachesTheNativeCipher() {
        byte[] packet = new CryptoPacket("key-1", 1, 19, new byte[]{1, 2, 3}, new byte[16], new byte[]{9, 9}).encode();

        SecBoxCipherException nativeStep = assertThrows(SecBoxCipherException.class,
                () -> cipher.decryptBytes(packet, new byte[16]));
        assertEquals(-1000, nativeStep.errorCode);
        assertTrue(nativeStep.getCause() instanceof UnsatisfiedLinkError);

        assertEquals(-20, decryptError(Arrays.copyOf(packet, 11)));
        byte[] otherVersion = packet.clone();
        otherVersion[11]--;
        assertEquals(-21, decryptError(otherVersion));
        byte[] truncated = Arrays.copyOf(packet, packet.length - 1);
        assertEquals(-20, decryptError(truncated));
        byte[] bodyLengthHighBit = packet.clone();
        bodyLengthHighBit[6] |= (byte) 0x80;
        assertEquals(-20, decryptError(bodyLengthHighBit));
        byte[] noId = new CryptoPacket("", 1, 19, new byte[]{1}, new byte[16], new byte[]{9}).encode();
        assertEquals(-20, decryptError(noId));
        assertEquals(-1, assertThrows(SecBoxCipherException.class, () -> cipher.decryptBytes(packet, new byte[0])).errorCode);
    }
}
