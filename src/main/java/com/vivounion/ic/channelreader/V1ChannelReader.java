/*
 * The trimmed ZIP comment becomes the channel. An IOException, such as for a file without an End
 * of Central Directory record, gives an empty channel carrying the exception, so isRight is false.
 */
package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the channel of a package signed without a signing block: its ZIP comment. */
public final class V1ChannelReader {

    private V1ChannelReader() {
    }

    public static ChannalInfo readChannel(File apk, String packageName) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            return new ChannalInfo(ChannelReaderUtil.zipComment(file), null);
        } catch (IOException e) {
            return new ChannalInfo("", e);
        }
    }
}
