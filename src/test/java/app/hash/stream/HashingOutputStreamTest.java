/*
 * Checks that HashingOutputStream feeds written bytes into the digest it wraps, that the result
 * leaves out what the digest held before, and that writes are refused once the stream is closed.
 */
package app.hash.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.security.MessageDigest;

import org.junit.Test;

public class HashingOutputStreamTest {
    @Test
    public void digestCoversOnlyBytesWrittenAndStreamRefusesWritesAfterClose() throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // This byte is fed in before wrapping and must not show up in the result.
        md.update((byte) 9);
        HashingOutputStream out = new HashingOutputStream(md);
        out.write(new byte[]{1, 2, 3}, 0, 3);
        // write(int) hashes only the low byte, so 0x104 counts as 4.
        out.write(0x104);
        out.close();
        // A second close must not throw.
        out.close();
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(new byte[]{1, 2, 3, 4}), out.getDigest());
        assertThrows(IOException.class, () -> out.write(1));
    }
}
