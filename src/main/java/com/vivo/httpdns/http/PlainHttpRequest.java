/*
 * Chooses its server list on every call. Once next() has run it uses the backup domains; otherwise
 * the caller's addresses when enabled and set; otherwise the config's list for the scheme that
 * RequestPolicy picks. Parameters come from ParamSource, with the caller's extra ones added last.
 */
package com.vivo.httpdns.http;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.params.ParamSource;
import com.vivo.httpdns.util.NetworkStateUtil;
import com.vivo.httpdns.util.RequestPolicy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A host lookup at the HTTPDNS server: sent to the caller's server addresses or the configured ones, and
 * after those to the configured backup domains.
 */
public class PlainHttpRequest extends HttpRequest2 {

    private final ParamSource paramSource;
    private final Map<String, String> extraParams = new HashMap<>();
    private boolean useCustomIps;
    private String[] customIps;
    private boolean httpOnly;
    private boolean backup;

    public PlainHttpRequest(String host, Config config, ParamSource paramSource) {
        // Passes no list because servers() is overridden and never reads it.
        super(host, config, null);
        this.paramSource = paramSource;
    }

    @Override
    protected List<String> servers() {
        if (backup) {
            return config.getBackDomains();
        }
        // Both the flag and a non-null array are needed; if either is missing, the config's list
        // is used.
        if (useCustomIps && customIps != null) {
            return Arrays.asList(customIps);
        }
        return Arrays.asList(config.getServerIps(RequestPolicy.shouldUseHttps(this, config)));
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = paramSource.buildRequestParams(this);
        // Extra parameters override any of the same name from ParamSource.
        params.putAll(extraParams);
        return params;
    }

    public void setUseCustomIps(boolean useCustomIps) {
        this.useCustomIps = useCustomIps;
    }

    public void setCustomIps(String[] customIps) {
        this.customIps = customIps;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    public void addParam(String key, String value) {
        paramSource.putParam(extraParams, key, value);
    }

    public void setType(int type) {
        setTypeMask(type);
    }

    @Override
    public int getRequestType() {
        // 1 when only HTTP is requested, otherwise 0.
        return httpOnly ? 1 : 0;
    }

    @Override
    public boolean hasExtraFlag() {
        return !extraParams.isEmpty();
    }

    @Override
    public boolean isBackup() {
        return backup;
    }

    /** Whether the backup domains are still to be tried. */
    public boolean hasNext() {
        // True only before next() has run and while the config names backup domains. It is checked
        // once the primary servers fail, and is false after next().
        return !backup && !config.getBackDomains().isEmpty();
    }

    /** Moves the request to the backup domains. */
    public void next() {
        backup = true;
        // The index goes back to 0 so the first backup domain is tried, not the one at the old
        // primary index.
        resetServer();
    }

    public String getIsp() {
        return NetworkStateUtil.getCarrierName();
    }
}
