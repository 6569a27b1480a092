/*
 * Walks the pairs that signingBlock returns, each an 8-byte length, a 4-byte id and a value, until
 * one carries CHANNEL_ID. A package without a signing block gives an exception. A block without
 * the entry, or with a bad length, gives an empty channel without an exception, which isRight
 * still rejects.
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Reads the channel of a v2-signed package: the UTF-8 value of the channel entry of its APK Signing Block. */
public final class V2ChannelReader {

    /** The id of the channel entry in the signing block ("chan"). */
    static final int CHANNEL_ID = 0x6e616863;

    private V2ChannelReader() {
    }

    public static ChannalInfo readChannl(File apk, String packageName) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer pairs = ChannelReaderUtil.signingBlock(file);
            if (pairs == null) {
                return new ChannalInfo("", new IOException("no signing block"));
            }
            // 12 bytes is the smallest pair, a length and an id. The length covers the id and the
            // value, so a length of 10 means a 6-byte value.
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int id = pairs.getInt();
                int valueLength = (int) length - 4;
                if (valueLength < 0 || valueLength > pairs.remaining()) {
                    break;
                }
                byte[] value = new byte[valueLength];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new ChannalInfo(new String(value, StandardCharsets.UTF_8), null);
                }
            }
            return new ChannalInfo("", null);
        } catch (IOException e) {
            return new ChannalInfo("", e);
        }
    }
}
