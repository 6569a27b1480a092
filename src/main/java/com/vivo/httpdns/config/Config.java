/*
 * Each setting is a field that PreferenceConfig maps to a preference key through @PrefField, and
 * list settings stay raw strings that are parsed again on every read. JSON arrays become string
 * lists, comma lists become trimmed arrays, and guaranteed addresses come from a JSON array of
 * host-keyed objects. The setters change only fields; success() marks a fetch as done and calls
 * commit(), while startFetch() clears that mark before each fetch, so shouldShiftServer() stays
 * true until a fetch succeeds.
 */
package com.vivo.httpdns.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.model2.PreferenceConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTPDNS settings of one app, as the config server sends them; kept in SharedPreferences (the account,
 * secret and token in the encrypted group).
 */
public class Config extends PreferenceConfig {

    /**
     * Raw JSON array text, parsed by toList on each getBackDomains call.
     */
    @PrefField("back_domains")
    private String backDomains;
    @PrefField("white_list")
    private String whiteList;
    @PrefField("pre_parse_domains")
    private String preParseDomains;
    @PrefField("guaranteed_domain_ips")
    private String guaranteedDomainIps;
    @PrefField("data_version")
    private String dataVersion;
    /**
     * A comma-separated list, split by split() on each read.
     */
    @PrefField("error_ips")
    private String errorIpsStr;
    @PrefField("sample_ratio")
    private String sampleRatio;
    /**
     * A comma-separated list per scheme; getServerIps picks between the two.
     */
    @PrefField("http_server_ips")
    private String httpServerIps;
    @PrefField("https_server_ips")
    private String httpsServerIps;
    @PrefField(value = "account_id", group = GROUP_ENCRYPT)
    private String accountId;
    @PrefField(value = "secret", group = GROUP_ENCRYPT)
    private String secret;
    @PrefField(value = "token", group = GROUP_ENCRYPT)
    private String token;
    @PrefField("delay_time")
    private int delayTime;
    @PrefField("expire_time")
    private int expireTime;
    @PrefField("provider")
    private int provider;
    @PrefField("strategy")
    private int strategy;
    @PrefField("cache_time")
    private int cacheTime;
    @PrefField("scheme")
    private int scheme;
    @PrefField("forbiden")
    private int forbiden;
    @PrefField("monitor_switch")
    private boolean monitorSwitch;
    @PrefField("pre_parse_switch")
    private boolean preParseSwitch;
    @PrefField("ip_guaranteed_enable")
    private boolean ipGuaranteedEnable;
    @PrefField("allow_http_only")
    private boolean allowHttpOnly;
    /**
     * Milliseconds compared with System.currentTimeMillis in isExpired; 0 means the config has
     * never been fetched.
     */
    @PrefField("update_time")
    private long updateTime;

    /** Set when a fetch from the config server has succeeded; until then the fetch moves to the next server. */
    private volatile boolean succeeded;

    public Config(Context context, String fileName) {
        super(context, fileName);
    }

    public int getStrategy() {
        return strategy;
    }

    public int getProvider() {
        return provider;
    }

    public boolean isAllowHttpOnly() {
        return allowHttpOnly;
    }

    public List<String> getWhiteList() {
        return toList(whiteList);
    }

    public List<String> getBackDomains() {
        return toList(backDomains);
    }

    public List<String> getPreParseDomains() {
        return toList(preParseDomains);
    }

    public String[] getErrorIpsOrRegexs() {
        return split(errorIpsStr);
    }

    public String[] getServerIps(boolean https) {
        // Chooses the list by scheme, so https true reads httpsServerIps; a blank or absent list
        // gives an empty array, never null.
        return split(https ? httpsServerIps : httpServerIps);
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public boolean isHttps() {
        // Only scheme 1 means HTTPS, and 0 or any other value means HTTP.
        return scheme == 1;
    }

    public String getSecret() {
        return secret;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public boolean isForbiden() {
        // True for any positive value, while 0 and negatives read as not forbidden.
        return forbiden > 0;
    }

    public boolean isIpGuaranteedEnable() {
        return ipGuaranteedEnable;
    }

    public boolean isPreParseSwitch() {
        return preParseSwitch;
    }

    /** The guaranteed addresses of a host: the list holds objects that map a host to its addresses. */
    public String getGuaranteedIps(String host) {
        // An empty list or host returns null before any parsing.
        if (TextUtils.isEmpty(guaranteedDomainIps) || TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(guaranteedDomainIps);
            // Objects are scanned in order and the first one keyed by the host wins, so
            // [{"a.com":"x"},{"a.com":"y"}] gives "x". The value comes back as the stored string,
            // unsplit.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null && item.has(host)) {
                    return item.optString(host);
                }
            }
        } catch (Exception e) {
            // Malformed JSON gives null, as does a host that no object names.
            return null;
        }
        return null;
    }

    /** Whether the server was asked for the config at least {@code expireTime} seconds ago (or never). */
    public boolean isExpired() {
        // The long literal keeps the conversion from seconds to milliseconds out of int overflow:
        // 3600 becomes 3,600,000. A fetch 600,000 ms ago with expireTime 3600 is not expired,
        // while updateTime 0 makes the elapsed time the whole clock value, so the config reads as
        // expired.
        return System.currentTimeMillis() - updateTime >= expireTime * 1000L;
    }

    public boolean shouldShiftServer() {
        return !succeeded;
    }

    void startFetch() {
        // ConfigManager.fetch calls this before every fetch, so a fetch that fails leaves
        // shouldShiftServer true.
        succeeded = false;
    }

    public void success() {
        succeeded = true;
        // The mark is set before commit(), and within this class success() is the only caller of
        // commit().
        commit();
    }

    public Config setBackDomains(String backDomains) {
        // Like every setter here, this changes only the field and returns this for chaining.
        this.backDomains = backDomains;
        return this;
    }

    public Config setWhiteList(String whiteList) {
        this.whiteList = whiteList;
        return this;
    }

    public Config setPreParseDomains(String preParseDomains) {
        this.preParseDomains = preParseDomains;
        return this;
    }

    public Config setGuaranteedDomainIps(String guaranteedDomainIps) {
        this.guaranteedDomainIps = guaranteedDomainIps;
        return this;
    }

    public Config setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
        return this;
    }

    public Config setErrorIpsStr(String errorIpsStr) {
        this.errorIpsStr = errorIpsStr;
        return this;
    }

    public Config setSampleRatio(String sampleRatio) {
        this.sampleRatio = sampleRatio;
        return this;
    }

    public Config setHttpServerIps(String httpServerIps) {
        this.httpServerIps = httpServerIps;
        return this;
    }

    public Config setHttpsServerIps(String httpsServerIps) {
        this.httpsServerIps = httpsServerIps;
        return this;
    }

    public Config setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public Config setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public Config setToken(String token) {
        this.token = token;
        return this;
    }

    public Config setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Config setExpireTime(int expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public Config setProvider(int provider) {
        this.provider = provider;
        return this;
    }

    public Config setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public Config setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public Config setScheme(int scheme) {
        this.scheme = scheme;
        return this;
    }

    public Config setForbiden(int forbiden) {
        this.forbiden = forbiden;
        return this;
    }

    public Config setMonitorSwitch(boolean monitorSwitch) {
        this.monitorSwitch = monitorSwitch;
        return this;
    }

    public Config setPreParseSwitch(boolean preParseSwitch) {
        this.preParseSwitch = preParseSwitch;
        return this;
    }

    public Config setIpGuaranteedEnable(boolean ipGuaranteedEnable) {
        this.ipGuaranteedEnable = ipGuaranteedEnable;
        return this;
    }

    public Config setAllowHttpOnly(boolean allowHttpOnly) {
        this.allowHttpOnly = allowHttpOnly;
        return this;
    }

    public Config setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    private static List<String> toList(String jsonArray) {
        List<String> list = new ArrayList<>();
        // Null or empty input gives an empty, mutable list.
        if (TextUtils.isEmpty(jsonArray)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                // Empty items are dropped, so ["a.com","","b.com"] gives [a.com, b.com].
                String item = array.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Malformed JSON yields an empty list.
            list.clear();
        }
        return list;
    }

    private static String[] split(String list) {
        List<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(list)) {
            // Items are split on commas, trimmed, and blanks dropped: " a, ,b " gives ["a", "b"].
            for (String item : list.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    items.add(item.trim());
                }
            }
        }
        return items.toArray(new String[0]);
    }
}
