/*
 * Carries a host and its address array to the app, with a status code and message set afterwards
 * through setters that return this for chaining; the code stays 0 until setCode is called.
 */
package com.vivo.httpdns;

import com.vivo.httpdns.model2.DnsRecord;

/**
 * Result of a lookup handed to the app: the host, its addresses, a code (0 = resolved) and a message.
 */
public class DnsResult {

    private final String host;
    private final String[] ips;
    private int code;
    private String msg;

    public DnsResult(DnsRecord record) {
        // Takes the record's host and address array as they are.
        this(record.getHost(), record.getIps());
    }

    public DnsResult(String host, String[] ips) {
        this.host = host;
        this.ips = ips;
    }

    /**
     * A result with no addresses; chain setCode to mark it as unresolved.
     */
    public static DnsResult empty(String host) {
        return new DnsResult(host, new String[0]);
    }

    public DnsResult setCode(int code) {
        this.code = code;
        return this;
    }

    public DnsResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
