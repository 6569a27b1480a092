/*
 * Parses and checks a packet byte array against the layout that CryptoPacket.encode writes. Every
 * public read first checks that the total-length field equals the array length and that the
 * prefix, header and body fit inside it; if not, it returns null. The array is re-parsed on each
 * call and nothing is cached. The trailer is everything after the body, and it is split into
 * two-byte-length chunks: the nonce first, then the encrypted key.
 */
package com.vivo.secboxsdk.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the sections of a SecBox packet (layout in {@link CryptoPacket}). A read returns null when the
 * packet's lengths do not hold together.
 */
public class PacketReader {

    /**
     * Kept as given; every read works on this array directly.
     */
    private final byte[] packet;

    public PacketReader(byte[] packet) {
        this.packet = packet;
    }

    /**
     * Reads an unsigned big-endian field as an int, so a four-byte value with the top bit set
     * comes out negative.
     */
    private int number(int offset, int length) {
        return PacketUtils.bytesToInt(Arrays.copyOfRange(packet, offset, offset + length));
    }

    private boolean isWellFormed() {
        // A null array or one shorter than the prefix is rejected before any field is read, and
        // the total-length field must equal the array length exactly.
        if (packet == null || packet.length < CryptoPacket.PREFIX_LENGTH || number(0, 4) != packet.length) {
            return false;
        }
        // Summed as a long, with the body length masked back to unsigned, so large lengths cannot
        // overflow the check. An empty trailer still passes.
        long sections = (long) CryptoPacket.PREFIX_LENGTH + number(4, 2) + (number(6, 4) & 0xFFFFFFFFL);
        return sections <= packet.length;
    }

    /**
     * Checks the packet again, so a section is returned only for a well-formed packet.
     */
    private byte[] section(int offset, int length) {
        return isWellFormed() ? Arrays.copyOfRange(packet, offset, offset + length) : null;
    }

    /**
     * The header starts right after the 12-byte prefix and is as long as the two-byte field at
     * offset 4 says.
     */
    public byte[] readHeaderSection() {
        return isWellFormed() ? section(CryptoPacket.PREFIX_LENGTH, number(4, 2)) : null;
    }

    public byte[] readBodySection() {
        return isWellFormed() ? section(CryptoPacket.PREFIX_LENGTH + number(4, 2), number(6, 4)) : null;
    }

    public byte[] readTrailerSection() {
        if (!isWellFormed()) {
            return null;
        }
        // For the 84-byte example in CryptoPacket, the header is bytes 12..19, the body is bytes
        // 20..51, and the trailer is bytes 52..83.
        int offset = CryptoPacket.PREFIX_LENGTH + number(4, 2) + number(6, 4);
        return section(offset, packet.length - offset);
    }

    /** The chunks (2-byte length, then the bytes) a section holds, or null when they overrun it. */
    private static byte[][] chunks(byte[] section, int count) {
        // A null section passes through as null, so callers can chain a section read straight into
        // this.
        if (section == null) {
            return null;
        }
        byte[][] chunks = new byte[count][];
        int offset = 0;
        for (int i = 0; i < count; i++) {
            // There must be room for the two-byte length before it is read.
            if (offset + 2 > section.length) {
                return null;
            }
            int length = PacketUtils.bytesToInt(Arrays.copyOfRange(section, offset, offset + 2));
            // Rejects a chunk whose stated length runs past the end of the section.
            if (offset + 2 + length > section.length) {
                return null;
            }
            chunks[i] = Arrays.copyOfRange(section, offset + 2, offset + 2 + length);
            offset += 2 + length;
        }
        // Bytes left after the last requested chunk are not checked and are ignored.
        return chunks;
    }

    public CryptoHeader readHeader() {
        byte[] header = readHeaderSection();
        byte[][] id = chunks(header, 1);
        // The header must be exactly the id chunk plus four bytes for version and type; a header
        // with more or fewer bytes gives null.
        if (id == null || header.length != 2 + id[0].length + 4) {
            return null;
        }
        int offset = 2 + id[0].length;
        return new CryptoHeader(new String(id[0], StandardCharsets.UTF_8),
                PacketUtils.bytesToInt(Arrays.copyOfRange(header, offset, offset + 2)),
                PacketUtils.bytesToInt(Arrays.copyOfRange(header, offset + 2, offset + 4)));
    }

    public byte[] readPayload() {
        byte[] body = readBodySection();
        // An empty body is treated the same as a malformed packet.
        return body == null || body.length == 0 ? null : body;
    }

    public byte[] readNonce() {
        // Both trailer reads parse two chunks, so a trailer without a key chunk gives null for the
        // nonce as well.
        byte[][] trailer = chunks(readTrailerSection(), 2);
        return trailer == null ? null : trailer[0];
    }

    public byte[] readEncryptedKey() {
        byte[][] trailer = chunks(readTrailerSection(), 2);
        return trailer == null ? null : trailer[1];
    }
}
