package com.vivo.httpdns.http;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.IpFamily;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.RequestPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to an HTTPDNS server for one host: the servers it may be sent to (in turn), the lookup kinds
 * it allows (2 = system DNS, 4 = HTTP server, 8 = guaranteed addresses) and the flags the chain sets on it.
 */
public class HttpRequest2 {

    private final String host;
    protected final Config config;
    private final List<String> servers;
    private int serverIndex;
    private int typeMask = 14;
    private int cacheType;
    private int domainFlag;
    private boolean notInWhiteList;
    private boolean responseReceived;

    public HttpRequest2(String host, Config config, List<String> servers) {
        this.host = host;
        this.config = config;
        this.servers = servers;
    }

    public String getHost() {
        return host;
    }

    protected List<String> servers() {
        return servers;
    }

    public String getServer() {
        List<String> list = servers();
        return serverIndex < list.size() ? list.get(serverIndex) : "";
    }

    /** Moves to the next server; false when there is none. */
    public boolean shiftServer() {
        if (serverIndex + 1 < servers().size()) {
            serverIndex++;
            return true;
        }
        return false;
    }

    protected void resetServer() {
        serverIndex = 0;
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    /** The address of the current server with the request's parameters, or "" when there is no server. */
    public String getUrl() {
        String server = getServer();
        if (TextUtils.isEmpty(server)) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String scheme = RequestPolicy.shouldUseHttps(this, config) ? "https" : "http";
        return scheme + "://" + server + "/" + query;
    }

    /** A refresh of an expired cache entry (ChainCall's chains with CacheFirstInterceptor); nothing marks one. */
    public boolean isExpired() {
        return false;
    }

    /** A lookup of one of the service's own hosts (system DNS only); nothing in the first commit marks one. */
    public boolean isInternal() {
        return false;
    }

    public boolean isBackup() {
        return false;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    /** Whether the cache may be refreshed by the HTTP server. */
    public boolean isHttpDnsEnabled() {
        return (cacheType & 4) != 0;
    }

    public void setDomainFlag(int domainFlag) {
        this.domainFlag = domainFlag;
    }

    public int getDomainFlag() {
        return domainFlag;
    }

    /** Whether the request carries a domain flag: a lookup whose kind it holds (2 local DNS, 4 the server) is not made again. */
    public boolean isEnabled() {
        return domainFlag != 0;
    }

    public boolean hasFlag(int flag) {
        return (domainFlag & flag) != 0;
    }

    public void addFlag(int flag) {
        domainFlag |= flag;
    }

    public String[] getFilterIps() {
        return config.getErrorIpsOrRegexs();
    }

    public IpFamily getIpFamily() {
        return IpFamily.IPv4;
    }

    public void markResponseReceived() {
        responseReceived = true;
    }

    public int getRequestType() {
        return 0;
    }

    public boolean hasExtraFlag() {
        return false;
    }

    public void setNotInWhiteList(boolean notInWhiteList) {
        this.notInWhiteList = notInWhiteList;
    }

    public String getCacheKey() {
        return DnsUtils.buildCacheKey(host, getIpFamily());
    }

    public int getTypeMask() {
        return typeMask;
    }

    protected void setTypeMask(int typeMask) {
        this.typeMask = typeMask;
    }
}
