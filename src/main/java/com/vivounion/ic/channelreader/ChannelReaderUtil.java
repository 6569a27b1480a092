/*
 * readChannel picks V2ChannelReader when signingBlock finds an APK Signing Block and
 * V1ChannelReader otherwise, which includes a file that could not be read. The package-private
 * helpers, shared with both readers, all start from the End of Central Directory record that
 * findEocd finds. Its fields are little-endian, hence the byte reversals.
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel written into the game's APK: in the APK Signing Block of a v2-signed package, else in
 * the ZIP comment.
 */
public final class ChannelReaderUtil {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final byte[] SIGNING_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private ChannelReaderUtil() {
    }

    /** 2 for a package with an APK Signing Block, 1 for one without, 0 when it cannot be read. */
    public static int getMode(File apk, String packageName) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            return signingBlock(file) != null ? 2 : 1;
        } catch (IOException e) {
            return 0;
        }
    }

    public static ChannalInfo readChannel(File apk, String packageName) {
        return getMode(apk, packageName) == 2 ? V2ChannelReader.readChannl(apk, packageName) : V1ChannelReader.readChannel(apk, packageName);
    }

    /** The offset of the End of Central Directory record. */
    static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        // The record is at least 22 bytes and its comment at most 0xffff bytes, so only that tail
        // is searched, from the end backwards. In a 1000-byte file without a comment, the first
        // probe, at 978, hits.
        long min = Math.max(0, length - 22 - 0xffff);
        for (long offset = length - 22; offset >= min; offset--) {
            file.seek(offset);
            if (Integer.reverseBytes(file.readInt()) == EOCD_SIGNATURE) {
                return offset;
            }
        }
        throw new IOException("no end of central directory");
    }

    /** The ZIP comment of the package. */
    static String zipComment(RandomAccessFile file) throws IOException {
        long eocd = findEocd(file);
        // The comment length sits at offset 20 of the record, and the comment itself follows at
        // the current read position.
        file.seek(eocd + 20);
        int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
        byte[] comment = new byte[commentLength];
        file.readFully(comment);
        return new String(comment, StandardCharsets.UTF_8).trim();
    }

    /** The pairs of the APK Signing Block (without its size fields and magic), or null without one. */
    static ByteBuffer signingBlock(RandomAccessFile file) throws IOException {
        long eocd = findEocd(file);
        file.seek(eocd + 16);
        // Offset 16 holds the start of the central directory as an unsigned 32-bit value. The
        // signing block's 24-byte footer, made of its second size field and its magic, lies just
        // before it.
        long centralDirectory = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
        if (centralDirectory < 24) {
            return null;
        }
        file.seek(centralDirectory - 24);
        byte[] footer = new byte[24];
        file.readFully(footer);
        ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        long blockSize = footerBuffer.getLong(0);
        for (int i = 0; i < 16; i++) {
            if (footer[8 + i] != SIGNING_BLOCK_MAGIC[i]) {
                return null;
            }
        }
        // The size counts everything after itself, so the block starts blockSize + 8 bytes before
        // the central directory, and the pairs lie between that leading size and the footer. A
        // directory at 10000 with a size of 1000 gives a start at 8992 and 976 bytes read from
        // 9000.
        long blockStart = centralDirectory - blockSize - 8;
        if (blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        byte[] pairs = new byte[(int) (blockSize - 24)];
        file.seek(blockStart + 8);
        file.readFully(pairs);
        return ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
    }
}
