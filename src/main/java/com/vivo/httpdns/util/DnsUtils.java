/*
 * Static helpers for the DNS client: joining and splitting address lists, IPv4 text checks,
 * hostname character checks, hex digests, list exclusion, cache-key building, and blocklist checks
 * for records and hosts. Delimiters, patterns and algorithm names come from StringDecoder and
 * StringDecoder2, and the class constants are decoded once at class load. buildCacheKey prefixes
 * each key with the current network description, so cache entries are kept apart per network.
 * filterRecordIps and isAllowed treat each rule as either exact text or a regular expression,
 * rewriting rules that begin with a decoded prefix before matching.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.core.IpFamily;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DnsUtils {
    /**
     * Compiled once at class load and reused by isIpAddress for every call.
     */
    private static Pattern IP_PATTERN = Pattern.compile(StringDecoder.decodeString(new byte[]{}, 213));
    /**
     * toHex indexes this with nibble values 0–15, so the decoded string must supply at least 16
     * characters.
     */
    private static final char[] HEX_DIGITS = StringDecoder2.decodeString(new byte[]{}, 111).toCharArray();
    private static final String TAG = StringDecoder.decodeString(new byte[]{}, 76);
    public static final String KEY = StringDecoder2.decodeString(new byte[]{}, 229);
    private static final String DIGEST_ALGORITHM = StringDecoder2.decodeString(new byte[]{}, 11);

    /**
     * Returns null for a null array and "" for an empty one. The separator goes only between
     * elements, so three elements get two separators; null elements are appended as "null".
     */
    public static String join(String[] array) {
        String result = null;
        if (array != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                if (i != 0) {
                    builder.append(StringDecoder.decodeString(new byte[]{}, 226));
                }
                builder.append(array[i]);
            }
            result = builder.toString();
        }
        return result;
    }

    public static boolean isIpAddress(String ip) {
        if (ip != null && ip.length() >= 7 && ip.length() <= 15 &&
                !ip.equals("") && IP_PATTERN.matcher(ip).matches()) {
            return true;
        }
        return false;
    }

    private boolean checkReachable(String ip) {
        try {
            long start = System.currentTimeMillis();
            // The reachability answer is discarded; only an IOException, including
            // UnknownHostException from getByName, leads to false. The 1000 ms timeout bounds the
            // wait.
            InetAddress.getByName(ip).isReachable(1 * 1000);
            long end = System.currentTimeMillis();
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 116), StringDecoder2.decodeString(new byte[]{}, 77)
                        + (end - start));
            }
            // 只记录探测耗时，探测结果不影响返回值
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns "" when the algorithm cannot be obtained; a null data throws NullPointerException at
     * getBytes.
     */
    public static String digestHex(String data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(StringDecoder.decodeString(new byte[]{}, 196));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 171), StringDecoder.decodeString(new byte[]{}, 154), e);
            }
        }
        if (messageDigest == null) {
            return "";
        }
        messageDigest.update(data.getBytes(), 0, data.length());
        return toHex(messageDigest.digest());
    }

    public static String[] splitByDelimiter(String ips) {
        if (TextUtils.isEmpty(ips)) {
            return new String[0];
        }
        // String.split treats the delimiter as a regular expression and drops trailing empty
        // strings, so "a,b," yields two entries.
        return ips.split(StringDecoder2.decodeString(new byte[]{}, 248));
    }

    /**
     * Same flow as digestHex, but the algorithm name comes from the same decoder call that
     * produces DIGEST_ALGORITHM, decoded again rather than read from the field.
     */
    public static String digestHexAlt(String data) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest
                    .getInstance(StringDecoder2.decodeString(new byte[]{}, 11));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 24),
                        StringDecoder2.decodeString(new byte[]{}, 10), e);
            }
        }
        if (messageDigest == null) {
            return "";
        }
        messageDigest.update(data.getBytes(), 0, data.length());
        return toHex(messageDigest.digest());
    }

    /**
     * Null and "" both become "", so callers never get null back.
     */
    public static String trimSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.trim();
    }

    /**
     * The result starts with every exclude entry, followed by the source items not among them.
     * Source [a,b,c] with exclude [b,x] gives [b,x,a,c]. With no excludes, the source array itself
     * is returned.
     */
    public static String[] excludeItems(String[] source, String[] exclude) {
        if (source == null || source.length <= 0) {
            return new String[0];
        }
        if (exclude == null || exclude.length <= 0) {
            return source;
        }
        List<String> excludeList = Arrays.asList(exclude);
        List<String> resultList = new ArrayList<String>();
        resultList.addAll(excludeList);
        for (String item : source) {
            if (!excludeList.contains(item)) {
                resultList.add(item);
            }
        }
        return resultList.toArray(new String[0]);
    }

    /**
     * Keeps only source items absent from exclusives, in source order and with source duplicates
     * kept. [a,b,a,c] minus [a] gives [b,c]. With no exclusives, the same array is returned.
     */
    public static String[] excludeItemsCopy(String[] sources, String[] exclusives) {
        if (sources == null || sources.length <= 0) {
            return new String[0];
        } else if (exclusives == null || exclusives.length <= 0) {
            return sources;
        }
        List<String> excludes = Arrays.asList(exclusives);
        List<String> list = new ArrayList<>();
        for (String item : sources) {
            if (!excludes.contains(item)) {
                list.add(item);
            }
        }
        return list.toArray(new String[0]);
    }

    public static String buildCacheKey(String host, IpFamily family) {
        // ANY is rejected before building, so every produced key names a single family.
        if (family == IpFamily.ANY) {
            throw new IllegalArgumentException(StringDecoder2.decodeString(new byte[]{}, 8));
        }
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        switch (family) {
            case IPv4:
                builder.append(StringDecoder.decodeString(new byte[]{}, 66));
                builder.append(StringDecoder2.decodeString(new byte[]{}, 156));
                break;
            case IPv6:
                builder.append(StringDecoder2.decodeString(new byte[]{}, 157));
                builder.append(StringDecoder.decodeString(new byte[]{}, 45));
                break;
            // Reached for families other than IPv4, IPv6 and ANY.
            default:
                builder.append(StringDecoder2.decodeString(new byte[]{}, 153));
                builder.append(StringDecoder.decodeString(new byte[]{}, 45));
                break;
        }
        // The key depends on the network at call time, so the same host gets different keys on
        // different networks.
        String netDesc = NetworkStateUtil.getNetworkDescription();
        return netDesc + StringDecoder.decodeString(new byte[]{}, 65) + builder.toString();
    }

    /**
     * Accepts 1–255 characters drawn only from A–Z (65–90), a–z (97–122), 0–9 (48–57), '.' (46)
     * and '-' (45). "my_host" fails at '_'. Label structure is not checked, so ".." passes.
     */
    public static boolean isValidHostname(String hostname) {
        try {
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            char[] chars = hostname.toCharArray();
            if (chars.length > 0 && chars.length <= 255) {
                for (char c : chars) {
                    if ((c < 65 || c > 90) && (c < 97 || c > 122) && (c < 48 ||
                            c > 57) && c != 46 && c != 45) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes two characters per byte, high nibble first. Masking with 255 removes sign extension,
     * so byte -1 becomes 255 and maps to HEX_DIGITS[15] twice.
     */
    private static String toHex(byte[] digest) {
        char[] chars = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            int value = digest[i] & 255;
            chars[i * 2] = HEX_DIGITS[value >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[value & 15];
        }
        return new String(chars);
    }

    /**
     * Returns false for a null record or one failing isIpsInvalid. With no blocks it returns true
     * and leaves the record untouched. Otherwise it drops empty addresses and any address a block
     * matches exactly or as a regex; an invalid regex throws PatternSyntaxException.
     */
    public static boolean filterRecordIps(DnsRecord record, String[] blocks) {
        if (record != null && !record.isIpsInvalid()) {
            if (blocks != null && blocks.length != 0) {
                List<String> whiteList = new ArrayList<String>();
                for (String address : record.getIps()) {
                    if (!TextUtils.isEmpty(address)) {
                        boolean allowed = true;
                        for (String block : blocks) {
                            if (!TextUtils.isEmpty(block)) {
                                if (block.startsWith(StringDecoder2.decodeString(new byte[]{}, 97))) {
                                    block = StringDecoder.decodeString(new byte[]{}, 115) + block;
                                }
                                if (block.equals(address) || address.matches(block)) {
                                    allowed = false;
                                    break;
                                }
                            }
                        }
                        if (allowed) {
                            whiteList.add(address);
                        }
                    }
                }
                // If every address is blocked, the record keeps its old ips and false tells the
                // caller; otherwise the survivors replace ips in place.
                if (whiteList.isEmpty()) {
                    return false;
                } else {
                    String[] finalIps = new String[whiteList.size()];
                    for (int i = 0; i < finalIps.length; i++) {
                        finalIps[i] = whiteList.get(i);
                    }
                    record.setIps(finalIps);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An empty host is never allowed; null rules allow everything, and an empty rules array falls
     * through the loop to true. Each rule is compared exactly before its prefix rewrite, then used
     * as a regex against the whole host.
     */
    public static boolean isAllowed(String host, String[] rules) {
        if (TextUtils.isEmpty(host)) {
            return false;
        } else if (rules == null) {
            return true;
        }
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                if (rule.equals(host)) {
                    return false;
                }
                if (rule.startsWith(StringDecoder2.decodeString(new byte[]{}, 199))) {
                    rule = StringDecoder.decodeString(new byte[]{}, 198) + rule;
                }
                if (host.matches(rule)) {
                    return false;
                }
            }
        }
        return true;
    }
}
