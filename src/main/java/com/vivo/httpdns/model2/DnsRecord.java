/*
 * Holds one host's DNS answer: the resolved addresses, a ttl and a timestamp in epoch seconds,
 * plus a status, flag bits, a server and a cache signature. The static factories all funnel into
 * create, which builds an IPv4 record and fills the signature from DnsUtils.buildCacheKey, so the
 * signature depends on the network state at creation time. isExpired measures the record's age
 * against its own ttl, and isCacheExpired measures it against the configured cache time. Both use
 * nowSeconds, so any timestamp passed in must be in seconds, not milliseconds.
 */
package com.vivo.httpdns.model2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.IpFamily;
import com.vivo.httpdns.util.DnsUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * DNS 记录数据模型
 *
 */
public class DnsRecord {
    private String host;
    /**
     * -1 marks "not set", because no factory assigns it. It takes part in equals and hashCode, so
     * two otherwise equal records differ if only one has been given a create time.
     */
    private long createTime = -1;
    private String[] ips;
    private int ipType;
    private int ttl;
    private long timestamp;
    private String signature;
    /**
     * Shown by toString but ignored by equals and hashCode.
     */
    private boolean fromCache = false;
    /**
     * Holds only the latest value passed to setStatus or updateStatus; isClosed treats 8 as
     * closed.
     */
    private int status = 0;
    /**
     * Bit set that only addFlag writes, and addFlag accepts only the values 2 and 4.
     */
    private int flags = 0;
    private int maxSize = 200;
    private String server;

    /**
     * 根据域名和解析结果创建一个 IPv4 记录对象（ttl 为 0，时间戳为当前时间）
     *
     * @param host 域名
     * @param ips  解析结果
     */
    public static DnsRecord createWithIps(String host, String[] ips) {
        // With ttl 0, isExpired stays false during the creation second (elapsed 0 is not > 0) and
        // turns true from the next second on.
        return createWithTtl(host, ips, 0);
    }

    /**
     * 根据域名、解析结果和 ttl 创建一个 IPv4 记录对象（时间戳为当前时间）
     *
     * @param host 域名
     * @param ips  解析结果
     * @param ttl  ttl
     */
    public static DnsRecord createWithTtl(String host, String[] ips, int ttl) {
        return DnsRecord.create(host, ips, ttl, nowSeconds());
    }

    /**
     * 根据域名创建一个解析结果为空的 IPv4 记录对象（时间戳为当前时间）
     *
     * @param host 域名
     */
    public static DnsRecord createWithHost(String host) {
        // Uses an empty array rather than null, so the record is non-null but isEmpty and
        // isIpsInvalid both report true.
        return DnsRecord.create(host, new String[0], 0, nowSeconds());
    }

    /**
     * 根据域名、解析结果、ttl 和时间戳创建一个 IPv4 记录对象
     *
     * @param host 域名
     * @param ips  解析结果
     * @param ttl  ttl
     */
    public static DnsRecord create(String host, String[] ips, int ttl,
                                   long timestamp) {
        // The array reference is stored as given and createTime stays -1. buildCacheKey throws
        // only for IpFamily.ANY, so passing IPv4 here cannot trigger that exception.
        DnsRecord record = new DnsRecord();
        record.host = host;
        record.ipType = IpFamily.IPv4.ordinal();
        record.ips = ips;
        record.ttl = ttl;
        record.timestamp = timestamp;
        record.signature = DnsUtils.buildCacheKey(host, IpFamily.IPv4);
        return record;
    }


    public String getHost() {
        return host;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String[] getIps() {
        return ips;
    }

    public int getTtl() {
        return ttl;
    }

    public int getIpType() {
        return ipType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isClosed() {
        return status == 8;
    }

    public boolean isEmpty() {
        return ips == null || ips.length == 0;
    }

    public boolean isIpsInvalid() {
        if (ips == null || ips.length == 0 || !DnsUtils.isIpAddress(ips[0])) {
            return true;
        }
        return false;
    }

    /**
     * Strictly greater than: with timestamp 100 and ttl 60, the record is live at 160 (60 > 60 is
     * false) and expired at 161.
     */
    public boolean isExpired() {
        long currentTime = nowSeconds();
        long expiredSeconds = currentTime - timestamp;
        boolean expired = expiredSeconds > ttl;
        return expired;
    }

    public int getStatus() {
        return status;
    }

    public String getSignature() {
        return signature;
    }

    public String getServer() {
        return server;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    /**
     * Status is overwritten but flags only accumulate. updateStatus(2) followed by updateStatus(8)
     * leaves status 8 (closed) and flags 2, because 8 is not a flag value.
     */
    public void updateStatus(int status) {
        this.setStatus(status);
        this.addFlag(status);
    }

    /**
     * Values other than 2 and 4 are silently ignored; OR-ing makes repeated calls harmless.
     */
    public void addFlag(int flag) {
        switch (flag) {
            case 2:
                break;
            case 4:
                break;
            default:
                return;
        }
        this.flags |= flag;
    }

    public void setIpType(int ipType) {
        this.ipType = ipType;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public static long nowSeconds() {
        // Integer division truncates, so 1999 ms and 1000 ms both give second 1.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public String toString() {
        // Labels come from decoder calls; status, flags and server are not included.
        return StringDecoder2.decodeString(new byte[]{}, 132) + createTime + StringDecoder2.decodeString(new byte[]{}, 4) + host + '\'' +
                StringDecoder.decodeString(new byte[]{}, 79) + Arrays.toString(ips) +
                StringDecoder2.decodeString(new byte[]{}, 14) + ipType +
                StringDecoder.decodeString(new byte[]{}, 36) + ttl +
                StringDecoder2.decodeString(new byte[]{}, 0) + timestamp +
                StringDecoder.decodeString(new byte[]{}, 233) + signature + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 63) + fromCache +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || DnsRecord.class != o.getClass()) {
            return false;
        }
        DnsRecord record = (DnsRecord) o;
        // Compares the same fields that hashCode hashes, keeping the two consistent; fromCache,
        // status, flags and server are ignored, and ips are compared by content.
        return createTime == record.createTime
                && ipType == record.ipType
                && ttl == record.ttl
                && timestamp == record.timestamp
                && equalsNullSafe(host, record.host)
                && Arrays.equals(ips, record.ips)
                && equalsNullSafe(signature, record.signature);
    }

    private boolean equalsNullSafe(Object left, Object right) {
        // Two nulls count as equal; a null on only one side is unequal.
        return left == right || (left != null && left.equals(right));
    }

    @Override
    public int hashCode() {
        // The primitives are boxed into the array, and the ips contents are mixed in separately
        // below so that equal arrays hash equally.
        int result = Arrays.hashCode(new Object[]{createTime, host, ipType, ttl, timestamp, signature});
        result = 31 * result + Arrays.hashCode(ips);
        return result;
    }

    public boolean isCacheExpired(Config config) {
        // Multiplying by toSeconds(1) is a factor of 1, so cacheTime is the configured value in
        // seconds.
        long cacheTime = config.getCacheTime() * TimeUnit.SECONDS.toSeconds(1L);
        // A cache time of zero or less makes every record expired. With cacheTime 300 and
        // timestamp 1000, the record is fresh at 1300 and expired at 1301.
        return cacheTime <= 0L || nowSeconds() - this.timestamp > cacheTime;
    }
}
