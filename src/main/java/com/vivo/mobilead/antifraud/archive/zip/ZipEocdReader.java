/*
 * Finds a zip end-of-central-directory record by reading the file's tail and scanning it backwards
 * for the record signature, then reads the central-directory size and offset from that record.
 * findEndOfCentralDirectory first reads only 22 bytes, which covers an archive with no comment,
 * and reads up to 65535 more only if that fails. It returns a little-endian slice starting at the
 * signature, together with the signature's absolute file offset. The size and offset getters need
 * that slice, and the offset lets hasZip64EndOfCentralDirectoryLocator probe the 20 bytes before
 * the record.
 */
package com.vivo.mobilead.antifraud.archive.zip;

import app.sdk.crypto.StringDecoder;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 这里只校验中央目录EOCD部分，不遍历所有 entry。
 */
public final class ZipEocdReader {

    /**
     * Field offsets are counted from the record's signature, and 22 is the record length when the
     * comment is empty.
     */
    private static final int CENTRAL_DIR_OFFSET_OFFSET = 0x10;
    private static final int CENTRAL_DIR_SIZE_OFFSET = 0xC;
    private static final int COMMENT_LENGTH_OFFSET = 20;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;


    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + CENTRAL_DIR_OFFSET_OFFSET);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + CENTRAL_DIR_SIZE_OFFSET);
    }

    /**
     * 从 RandomAccessFile 末尾向前扫描，定位 EOCD。
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile file) throws IOException {
        if (file.length() < EOCD_MIN_SIZE) {
            return null;
        }
        Pair<ByteBuffer, Long> result = searchEndOfCentralDirectory(file, 0);
        if (result != null) {
            return result;
        }
        return searchEndOfCentralDirectory(file, MAX_COMMENT_LENGTH);
    }

    private static Pair<ByteBuffer, Long> searchEndOfCentralDirectory(RandomAccessFile randomAccessFile, int commentLength) throws IOException {
        if (commentLength < 0 || commentLength > MAX_COMMENT_LENGTH) {
            throw new IllegalArgumentException(StringDecoder.decodeString(new byte[]{}, 182) + commentLength);
        }
        long fileLength = randomAccessFile.length();
        if (fileLength < EOCD_MIN_SIZE) {
            return null;
        }

        // The read covers the 22-byte record plus at most commentLength bytes, capped at the file
        // size. For a 100-byte file, commentLength 0 reads 22 bytes from offset 78, and 65535
        // reads all 100 bytes from offset 0.
        int buffSize = (int)Math.min(commentLength, fileLength - 22L) + 22;
        // 手工从文件尾向前扫描，不一次性读整份文件。
        ByteBuffer buffer = ByteBuffer.allocate(buffSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufferOffset = fileLength - buffer.capacity();
        randomAccessFile.seek(bufferOffset);

        randomAccessFile.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());

        int eocdIndex = findEocdOffset(buffer);
        if (eocdIndex != -1) {
            ((Buffer) buffer).position(eocdIndex);
            // The slice's index 0 is the signature, but a new slice reports big-endian order and
            // the getters reject anything but little-endian, so the order is set again.
            ByteBuffer out = buffer.slice();
            out.order(ByteOrder.LITTLE_ENDIAN);
            long location = bufferOffset + eocdIndex;
            return Pair.create(out, location);
        }
        return null;
    }

    private static final int ZIP64_LOCATOR_SIZE = 20;
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x504b0607;


    // 判断 EOCD 之前 ZIP64_LOCATOR_SIZE 字节处的 4 个字节（按大端读取）是否为 ZIP64_LOCATOR_SIGNATURE。
    // 如果是，则说明这是一个ZIP64格式的zip文件；而不是普通的zip文件。
    public static final boolean hasZip64EndOfCentralDirectoryLocator(RandomAccessFile f, long entryOffset) throws IOException {
        // readInt reads big-endian, and the constant is the locator signature's on-disk bytes in
        // that order. The seek moves the shared file pointer, so later reads must seek first.
        long locatorOffset = entryOffset - ZIP64_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        f.seek(locatorOffset);
        int signature = f.readInt();
        return signature == ZIP64_LOCATOR_SIGNATURE;
    }


    private static final int EOCD_SIGNATURE = 0x06054b50;

    /**
     * 从 buffer 尾部向前扫描 EOCD 签名。
     */
    private static int findEocdOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);
        int limit = buffer.capacity();
        if (limit < EOCD_MIN_SIZE) {
            return -1;
        }

        int eocdOffset = limit - EOCD_MIN_SIZE;
        int bufferOffset;
        {
            int maxCommentLength = Math.min(eocdOffset, MAX_COMMENT_LENGTH);
            // i is a candidate's distance back from the last possible record start. A hit counts
            // only when its comment-length field equals i, so the record ends exactly at the
            // buffer end; with capacity 100, a signature at 70 gives i 8 and needs comment length
            // 8.
            for (int i = 0; i <= maxCommentLength; i++) {
                bufferOffset = eocdOffset - i;
                if (buffer.getInt(bufferOffset) == EOCD_SIGNATURE) {
                    int commentLength = readUnsignedShort(buffer, bufferOffset + COMMENT_LENGTH_OFFSET);
                    if (commentLength == i) {
                        return bufferOffset;
                    }
                }
            }
        }

        return -1;
    }

    private static void checkLittleEndian(ByteBuffer eocd) {
        if (eocd.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder.decodeString(new byte[]{}, 100));
        }
    }

    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // Masking keeps values at or above 2^31 positive, so a getInt result of -1 becomes
        // 4294967295.
        return ((long) buffer.getInt(offset)) & 0xffffffffL;
    }

    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        return ((int) buffer.getShort(offset)) & 0xffff;
    }
}
