/*
 * Immutable value of a packet's parsed header, built by PacketReader.readHeader from the header
 * section's id, version and type.
 */
package com.vivo.secboxsdk.protocol;

/**
 * The header section of a SecBox packet: the key id, the cipher version and the packet type.
 */
public class CryptoHeader {

    private final String id;
    private final int version;
    private final int type;

    /**
     * Stores the values as given; the reader has already decoded them from UTF-8 and two-byte
     * fields.
     */
    public CryptoHeader(String id, int version, int type) {
        this.id = id;
        this.version = version;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }
}
