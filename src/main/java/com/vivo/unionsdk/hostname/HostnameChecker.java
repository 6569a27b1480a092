/*
 * Checks that a TLS peer's hostname matches the subject alternative names of its first
 * certificate. verify takes the leaf certificate from the session and passes it to verifyHostname.
 * That method uses a regex to send IP literals to an exact, case-insensitive comparison against IP
 * entries, and all other names to DNS matching with a leading wildcard. getSubjectAltNames filters
 * the certificate's name list by general-name type, and a parse failure yields no names, so the
 * check fails. The strictWildcard flag, set at construction, adds one extra wildcard restriction.
 */
package com.vivo.unionsdk.hostname;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * 按证书中的主题备用名称校验主机名
 */
public final class HostnameChecker implements HostnameVerifier {
    /**
     * Compiled once and shared; isIpAddress uses matches(), so the whole hostname must fit the
     * pattern, not just part of it.
     */
    private static final Pattern ipPattern = Pattern.compile(StringDecoder.decodeString(
            new byte[]{}, 7));
    /**
     * When true, a wildcard pattern is rejected unless the text between its first two characters
     * and its final character contains character code 46.
     */
    private final boolean strictWildcard;

    public HostnameChecker(boolean strictWildcard) {
        this.strictWildcard = strictWildcard;
    }

    public static boolean isIpAddress(String hostname) {
        return ipPattern.matcher(hostname).matches();
    }

    private boolean verifyIpAddress(String hostname, X509Certificate certificate) {
        // Type 7 selects IP address entries in X509Certificate's subject alternative names. No
        // wildcard handling applies, so the hostname must equal one entry, ignoring case.
        List<String> altNames = getSubjectAltNames(certificate, 7);
        int altNameSize = altNames.size();

        for(int i = 0; i < altNameSize; ++i) {
            if (hostname.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    public boolean verifyHostname(String hostname, X509Certificate certificate) {
        return isIpAddress(hostname) ? this.verifyIpAddress(hostname, certificate) : this.verifyDnsName(hostname, certificate);
    }

    /**
     * Only the first peer certificate, the server's own in a TLS chain, is checked. An
     * SSLException, such as an unverified peer, makes verification return false instead of
     * throwing.
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            X509Certificate certificate = (X509Certificate)session.getPeerCertificates()[0];
            return this.verifyHostname(hostname, certificate);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * Names with spaces, control characters or non-ASCII characters are rejected before any
     * matching. The rest are lower-cased with Locale.US, so locale-specific case rules cannot
     * alter the comparison. Type 2 selects DNS name entries.
     */
    private boolean verifyDnsName(String hostname, X509Certificate certificate) {
        if (!isPrintableAscii(hostname)) {
            return false;
        } else {
            hostname = hostname.toLowerCase(Locale.US);
            List<String> altNames = getSubjectAltNames(certificate, 2);
            int altNameSize = altNames.size();

            for(int i = 0; i < altNameSize; ++i) {
                if (this.matchDomainName(hostname, altNames.get(i))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Keeps only values whose type code equals type; entries that are null, have fewer than two
     * elements or hold a null name are skipped. A certificate with no names, or one that fails to
     * parse, gives an empty list, which makes both callers return false.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<String>();

        try {
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                while(true) {
                    while(true) {
                        List entry;
                        do {
                            if (!iterator.hasNext()) {
                                return result;
                            }

                            entry = (List)iterator.next();
                        } while(entry == null);
                        if (entry.size() >= 2) {
                            Integer altNameType = (Integer)entry.get(0);
                            if (altNameType != null && altNameType == type) {
                                String altName = (String)entry.get(1);
                                if (altName != null) {
                                    result.add(altName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Both inputs first pass leading and trailing character checks, and each gets "." appended
     * when it lacks a checked suffix, so the two compare on the same footing. A pattern without
     * the marker must equal the hostname exactly. A pattern with the marker must start with it and
     * contain no character code 42 after index 0.
     */
    private boolean matchDomainName(String hostname, String pattern2) {
        String pattern = pattern2;
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(StringDecoder2.decodeString(
                new byte[]{}, 92)) && !hostname.endsWith(StringDecoder.decodeString(
                new byte[]{}, 20))) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(
                    StringDecoder2.decodeString(new byte[]{}, 24)) &&
                    !pattern.endsWith(StringDecoder.decodeString(
                            new byte[]{}, 19))) {
                if (!hostname.endsWith(StringDecoder.decodeString(
                        new byte[]{}, 40))) {
                    hostname = hostname + ".";
                }

                if (!pattern.endsWith(StringDecoder.decodeString(
                        new byte[]{}, 1))) {
                    pattern = pattern + ".";
                }

                if (!isPrintableAscii(pattern)) {
                    return false;
                }
                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains(StringDecoder.decodeString(
                        new byte[]{}, 160))) {
                    return hostname.equals(pattern);
                } else if (!pattern.startsWith(StringDecoder2.decodeString(
                        new byte[]{}, 144)) || pattern.indexOf(42, 1) != -1) {
                    return false;
                } else if (hostname.length() < pattern.length()) {
                    return false;
                } else if (StringDecoder2.decodeString(
                        new byte[]{}, 91).equals(pattern)) {
                    return false;
                } else if (this.strictWildcard &&
                        pattern.substring(2, pattern.length() - 1).indexOf(46) < 0) {
                    return false;
                } else {
                    String suffix = pattern.substring(1);
                    if (!hostname.endsWith(suffix)) {
                        return false;
                    } else {
                        // The suffix drops only the pattern's first character, and prefixLength is
                        // the span the wildcard covers, which may not contain character code 46.
                        // For example, a 20-character hostname with a 12-character suffix gives
                        // prefixLength 8, and lastIndexOf searches indices 0 to 7.
                        int prefixLength = hostname.length() - suffix.length();
                        return prefixLength <= 0 || hostname.lastIndexOf(46, prefixLength - 1) ==
                                -1;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否只包含可见的ASCII字符（33~126）
     */
    public static boolean isPrintableAscii(String input) {
        // Null counts as not printable, while an empty string passes because the loop finds
        // nothing to reject. For example, "a b" fails on the space (32), and "é" fails at 233.
        if (input == null) return false;
        char[] arr = input.toCharArray();
        for (char ch : arr) {
            if (ch <= 32 || ch >= 127) {
                return false;
            }
        }
        return true;
    }
}
