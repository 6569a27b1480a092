/*
 * Wraps the DnsRecord list for one domain with request context: DNS server, status, network type,
 * carrier and client IP. It serialises the whole result to a JSON string. Instances come only from
 * create, because the constructor is private. create stamps host and createTime, sets source to an
 * empty string, and for a non-empty list copies the first record's expire time into timestamp and
 * keeps the list. The remaining context is set afterwards through setters. toJson then nests each
 * record's own toJson output.
 */
package com.vivo.httpdns.model;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.httpdns.log.HttpDnsLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果类
 */
public class DnsResult2 {
    private String host;
    /**
     * Stored as the decimal string of the creation millis, unlike DnsRecord's long createTime.
     */
    private String createTime;
    private String source;
    private String dnsServer;
    /**
     * Stays 0 until setStatus is called.
     */
    private int status;
    private String netType;
    private String carrier;
    private String clientIp;
    /**
     * Copied from the first record's expire time. It stays 0 when create received a null or empty
     * list.
     */
    private long timestamp;
    /**
     * Holds the caller's list reference itself. It remains null for a null or empty input.
     */
    private List<DnsRecord> records;

    private DnsResult2() {
    }

    public static DnsResult2 create(String domain, List<DnsRecord> result) {
        DnsResult2 dnsResult = new DnsResult2();
        dnsResult.host = domain;
        dnsResult.createTime = String.valueOf(System.currentTimeMillis());
        dnsResult.source = "";
        // Early return: records stays null and timestamp stays 0. toJson later turns this case
        // into an empty array.
        if (result == null || result.isEmpty()) {
            return dnsResult;
        }
        // Only index 0 is consulted. Later records' expire times and domains do not affect the
        // result's timestamp.
        long timestamp = result.get(0).getExpireTime();
        String touchedExpectHost = result.get(0).getDomain();
        // Read once, so both trace blocks below see the same setting even if the flag changes
        // meanwhile.
        boolean traceEnabled = HttpDnsLog.traceEnabled;

        if (traceEnabled) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 150),
                    StringDecoder.decodeString(new byte[]{}, 58) +
                            touchedExpectHost +
                            StringDecoder.decodeString(new byte[]{}, 57) +
                            timestamp +
                            StringDecoder.decodeString(new byte[]{}, 33));
        }

        dnsResult.timestamp = timestamp;
        dnsResult.records = result;

        if (traceEnabled) {
            // 只记录第一条匹配的记录
            for (DnsRecord re : result) {
                // The constant is the receiver of equals, so a record with a null host is skipped
                // without an exception.
                if (StringDecoder2.decodeString(new byte[]{}, 72).equals(re.getHost())) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 169),
                            StringDecoder2.decodeString(new byte[]{}, 215) +
                                    touchedExpectHost +
                                    StringDecoder.decodeString(new byte[]{}, 185) +
                                    re.getTtl() +
                                    StringDecoder2.decodeString(new byte[]{}, 51));
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 216),
                            StringDecoder2.decodeString(new byte[]{}, 26) +
                                    touchedExpectHost +
                                    StringDecoder.decodeString(new byte[]{}, 127) +
                                    (timestamp - re.getTtl()) +
                                    StringDecoder.decodeString(new byte[]{}, 112));
                    // Stops after the first matching host, so at most one pair of trace lines is
                    // written per call.
                    break;
                }
            }
        }
        return dnsResult;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }

    public String getClientIp() {
        return clientIp;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    /**
     * Returns a string, not the JSONObject. On JSONException the error is logged only when
     * HttpDnsLog.logEnabled is set, and the keys written before the failure are still serialised.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 97), host);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 222), createTime);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 199), source);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 96), dnsServer);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 240), status);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 148), netType);
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 238), carrier);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 108), clientIp);
            jsonObject.put(StringDecoder.decodeString(new byte[]{}, 98), timestamp);

            JSONArray jsonArray = new JSONArray();
            // Guards the null-records case from create, so an empty or null input serialises as an
            // empty array instead of failing.
            if (this.records != null) {
                for (DnsRecord record : records)
                    jsonArray.put(record.toJson());
            }
            jsonObject.put(StringDecoder2.decodeString(new byte[]{}, 107), jsonArray);
        } catch (JSONException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 108), StringDecoder2.decodeString(new byte[]{}, 61), e);
            }
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return StringDecoder2.decodeString(new byte[]{}, 120) +
                host + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 89) +
                createTime + '\'' +
                StringDecoder.decodeString(new byte[]{}, 17) +
                source + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 171) +
                dnsServer + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 239) +
                status +
                StringDecoder2.decodeString(new byte[]{}, 154) +
                netType + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 225) +
                carrier + '\'' +
                StringDecoder.decodeString(new byte[]{}, 139) +
                clientIp + '\'' +
                StringDecoder2.decodeString(new byte[]{}, 167) +
                timestamp +
                StringDecoder.decodeString(new byte[]{}, 122) +
                records +
                '}';
    }


    public String getCarrier() {
        return carrier;
    }

    public String getSource() {
        return source;
    }

    public String getHost() {
        return host;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * status is written into toJson as a number, so set it before serialising to avoid the default
     * 0.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getNetType() {
        return netType;
    }
}
