/*
 * Hashes every byte written instead of storing it; the first close finishes the digest, after
 * which writes throw and getDigest returns it (null before close).
 */
package app.hash.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class HashingOutputStream extends OutputStream {
    public final MessageDigest messageDigest;
    public boolean closed;
    public byte[] digest;

    public HashingOutputStream(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
        // Drops data the digest already held, so the hash covers only bytes written here.
        messageDigest.reset();
    }

    public byte[] getDigest() {
        return digest;
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;

        // digest() resets the MessageDigest, so the closed check keeps a second close from
        // replacing the result with an empty-input hash.
        digest = messageDigest.digest();
        super.close();
    }

    @Override
    public void write(int b) throws IOException {
        if (closed) {
            throw new IOException("Stream has been already closed");
        }
        messageDigest.update((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("Stream has been already closed");
        }
        messageDigest.update(b, off, len);
    }
}
