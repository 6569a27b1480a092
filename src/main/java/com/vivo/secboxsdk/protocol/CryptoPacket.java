/*
 * Serializes a packet from its parts. encode first builds the header and trailer in separate
 * buffers, because their sizes must be known to write the 12-byte prefix. It then writes the
 * prefix, header, payload and trailer in the order PacketReader expects. Every two-byte field
 * keeps only the low 16 bits of its value, so the id, the nonce, the key, the version and the type
 * must each fit 0..65535.
 */
package com.vivo.secboxsdk.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A SecBox packet. Layout (numbers big-endian):
 * <pre>
 * 0..3   total length          4..5  header section length
 * 6..9   body section length   10..11 format version (500)
 * header section:  id length (2), id (UTF-8), version (2), type (2)
 * body section:    the encrypted payload
 * trailer section: nonce length (2), nonce, encrypted key length (2), encrypted key
 * </pre>
 */
public class CryptoPacket {

    /**
     * Written into bytes 10..11 of every encoded packet.
     */
    public static final int FORMAT_VERSION = 500;
    /**
     * 4 + 2 + 4 + 2 = 12 bytes: total length, header length, body length and format version.
     * PacketReader uses the same constant.
     */
    static final int PREFIX_LENGTH = 12;

    private final String id;
    private final int version;
    private final int type;
    private final byte[] payload;
    private final byte[] nonce;
    private final byte[] encryptedKey;
    private byte[] headerSection;
    private byte[] bodySection;
    private byte[] trailerSection;

    public CryptoPacket(String id, int version, int type, byte[] payload, byte[] nonce, byte[] encryptedKey) {
        this.id = id;
        this.version = version;
        this.type = type;
        this.payload = payload;
        this.nonce = nonce;
        this.encryptedKey = encryptedKey;
    }

    public byte[] encode() {
        // The id is measured in UTF-8 bytes, not characters, so a non-ASCII id takes more length
        // than its character count.
        byte[] idBytes = id.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeChunk(header, idBytes);
        header.write(PacketUtils.intToBytes(version, 2), 0, 2);
        header.write(PacketUtils.intToBytes(type, 2), 0, 2);
        ByteArrayOutputStream trailer = new ByteArrayOutputStream();
        // The nonce chunk must come before the key chunk: PacketReader takes trailer chunk 0 as
        // the nonce and chunk 1 as the key.
        writeChunk(trailer, nonce);
        writeChunk(trailer, encryptedKey);

        // Example: with id "k1", a 32-byte payload, a 12-byte nonce and a 16-byte key, the header
        // is 2+2+2+2=8 bytes, the trailer is 2+12+2+16=32 bytes, and the total is 12+8+32+32=84.
        int total = PREFIX_LENGTH + header.size() + payload.length + trailer.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream(total);
        out.write(PacketUtils.intToBytes(total, 4), 0, 4);
        // The header length gets two bytes and the body length four, so the payload can be much
        // larger than the header.
        out.write(PacketUtils.intToBytes(header.size(), 2), 0, 2);
        out.write(PacketUtils.intToBytes(payload.length, 4), 0, 4);
        out.write(PacketUtils.intToBytes(FORMAT_VERSION, 2), 0, 2);
        out.write(header.toByteArray(), 0, header.size());
        out.write(payload, 0, payload.length);
        out.write(trailer.toByteArray(), 0, trailer.size());
        return out.toByteArray();
    }

    /**
     * Writes a two-byte length and then the bytes; a chunk of 65536 bytes or more would get a
     * length that does not match it.
     */
    private static void writeChunk(ByteArrayOutputStream out, byte[] chunk) {
        out.write(PacketUtils.intToBytes(chunk.length, 2), 0, 2);
        out.write(chunk, 0, chunk.length);
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in a later encode.
     */
    public byte[] getPayload() {
        return payload;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public void setHeaderSection(byte[] headerSection) {
        this.headerSection = headerSection;
    }

    public void setBodySection(byte[] bodySection) {
        this.bodySection = bodySection;
    }

    public void setTrailerSection(byte[] trailerSection) {
        this.trailerSection = trailerSection;
    }
}
