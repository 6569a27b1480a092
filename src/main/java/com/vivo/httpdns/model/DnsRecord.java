/*
 * Holds one resolved address for a host together with its metadata: TTL, expiry, ISP, region,
 * weight, priority and flags. The constructor fixes type and host. Most setters return this, so a
 * record can be filled in one chained expression. toJson always writes the core fields. It adds
 * isp, sign and weight only after setResolved(true), and adds the backup and expired entries only
 * when those flags are true. DnsResult2 reads getExpireTime, getDomain, getHost and getTtl, and
 * nests each record's toJson output.
 */
package com.vivo.httpdns.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DNS记录类
 */

public class DnsRecord {
    private String ip;
    private String cname;
    private boolean fromCache;
    private boolean https;
    private boolean expired;
    private String sign;
    private String domain;
    private long ttl;
    private long expireTime;
    /**
     * Final and stamped from the wall clock when the object is built, so it records construction
     * time and is independent of expireTime.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Defaults to false and is changed only by setResolved. It gates whether toJson writes isp,
     * sign and weight.
     */
    private boolean resolved;
    private String host;
    private int priority;
    private int weight;
    private String isp;
    private boolean backup;
    private int type;

    public String getSign() {
        return sign;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public int getPriority() {
        return priority;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getCname() {
        return cname;
    }

    public String getHost() {
        return host;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Only host and type are set here. Every other field keeps its Java default (null, 0 or false)
     * until a setter runs.
     */
    public DnsRecord(int type, String host) {
        this.host = host;
        this.type = type;
    }

    /**
     * Returns this, like most setters, so calls can be chained after the constructor.
     */
    public DnsRecord setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public DnsRecord setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public DnsRecord setType(int type) {
        this.type = type;
        return this;
    }

    public DnsRecord setHttps(boolean https) {
        this.https = https;
        return this;
    }

    public DnsRecord setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public DnsRecord setCname(String cname) {
        this.cname = cname;
        return this;
    }

    /**
     * Never throws. A JSONException is caught and the object is returned with whatever keys were
     * written before the failure. Each key comes from a decoder call. Under org.json a null value,
     * such as an unset ip or cname, leaves its key absent rather than writing null.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 218), ip);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 194), fromCache);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 72), https);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 219), domain);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 132), ttl);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 228), type);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 104), region);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 236), cname);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 166), priority);
            // isp, sign and weight appear only for resolved records, so a reader must treat their
            // absence as unresolved, not as empty.
            if (resolved) {
                jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 195), isp);
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, 84), sign);
                jsonObject.put(StringDecoder.decodeString(new byte[]{}, 129), weight);
            }
            // Written only when true. An absent key means false.
            if (backup) {
                jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 100), true);
            }
            // Same rule as backup: the key is present only when the record is flagged expired.
            if (expired) {
                jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 61), true);
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Interleaves decoder-produced labels with field values. String fields are followed by a
        // quote character, and the result closes with a brace.
        return StringDecoder.decodeString(new byte[]{}, 54) +
                ip + '\'' +
                StringDecoder.decodeString(new byte[]{}, 16) +
                fromCache +
                StringDecoder2.decodeString(new byte[]{}, 36) +
                https +
                StringDecoder.decodeString(new byte[]{}, 196) +
                domain + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 34) +
                ttl +
                StringDecoder2.decodeString(new byte[]{}, 4) +
                isp + '\'' +
                StringDecoder.decodeString(new byte[]{}, 114) +
                cname + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 238) +
                type +
                StringDecoder.decodeString(new byte[]{}, 91) +
                region + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 166) +
                sign + '\'' +
                StringDecoder.decodeString(new byte[]{}, 41) +
                weight +
                StringDecoder.decodeString(new byte[]{}, 255) +
                priority +
                StringDecoder.decodeString(new byte[]{}, 62) +
                backup +
                StringDecoder.decodeString(new byte[]{}, 13) +
                expired +
                '}';
    }

    public DnsRecord setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public DnsRecord setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * region has no toJson gate and is always written, even when null.
     */
    public DnsRecord setRegion(String region) {
        this.region = region;
        return this;
    }

    /**
     * Declared after its setter. Field order has no effect on initialisation here, since region
     * simply defaults to null.
     */
    private String region;

    public DnsRecord setIsp(String isp) {
        this.isp = isp;
        return this;
    }

    public DnsRecord setExpired(boolean expired) {
        this.expired = expired;
        return this;
    }

    public String getIsp() {
        return isp;
    }

    public DnsRecord setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    /**
     * DnsResult2.create copies the first record's value into its own timestamp, so this should be
     * set before the list is wrapped.
     */
    public DnsRecord setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public DnsRecord setBackup(boolean backup) {
        this.backup = backup;
        return this;
    }

    public int getWeight() {
        return weight;
    }

    public String getRegion() {
        return region;
    }

    public DnsRecord setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }


    public long getTtl() {
        return ttl;
    }

    /**
     * Unlike the other setters it returns void, so it cannot sit in a setter chain and must be
     * called separately before toJson.
     */
    public void setResolved(boolean b) {
        this.resolved = b;
    }
}
