/*
 * Fetches configuration over HTTP as one handler in a request chain and folds the JSON reply into
 * the call's Config object. intercept takes the config, request, socket factory and hostname
 * verifier from the chain's call and runs an HttpClient with them. A transport error, exception
 * flag, non-success status, empty body or unparsable JSON returns the config unchanged, with a log
 * line when logging is on. A parsed body goes to the nested ConfigParseTask, which checks the
 * status code, reads the first app entry and writes its values into that same config before
 * marking it successful.
 */
package com.vivo.httpdns.f.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.AsyncTask;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.http.HttpClient;
import com.vivo.httpdns.http.HttpException;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.HttpResponse;
import com.vivo.httpdns.util.AesCipher;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.log.HttpDnsLog;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetchTask extends ChainHandler<Config> {

    public ConfigFetchTask() {
        super(StringDecoder.decodeString(new byte[]{}, 176));
    }

    @Override
    public Config intercept(RequestChain.Chain chain) throws IOException {
        // All four inputs come from the same call, so the client is built with that call's own
        // config and TLS settings.
        Config config = chain.getCall().getConfig();
        HttpRequest2 request = chain.getCall().getRequest();
        SSLSocketFactory sslSocketFactory = chain.getCall().getSocketFactory();
        HostnameVerifier hostnameVerifier = chain.getCall().getHostnameVerifier();

        HttpClient httpClient = new HttpClient(request, config, sslSocketFactory, hostnameVerifier);
        HttpResponse response;
        try {
            // An HttpException is caught below, while other IOExceptions from execute propagate
            // out of intercept to the chain.
            response = httpClient.execute();
        } catch (HttpException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 221), StringDecoder2.decodeString(new byte[]{}, 200) + e);
            }
            return config;
        }
        // A response object can carry a captured exception instead of throwing one, so this is
        // checked separately from the catch above.
        if (response.hasException()) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 204), StringDecoder.decodeString(new byte[]{}, 166), response.exception);
            }

            return config;
        }

        if (!response.isSuccessful()) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 162), StringDecoder.decodeString(new byte[]{}, 107) + response.statusCode);
            }
            return config;
        }

        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 84), StringDecoder.decodeString(new byte[]{}, 165) + response.body);
        }

        JSONObject json = null;
        // A null or empty body leaves json null, so the config is returned without the parse step
        // running.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                json = new JSONObject(response.body);
            } catch (JSONException e) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 41), StringDecoder2.decodeString(new byte[]{}, 66), e);
                }
            }
        }

        if (json != null) {
            // The parse task is started inline with run(), and whatever it writes lands on the
            // same config instance returned below.
            new ConfigParseTask(json, config).run();
        }

        return config;
    }

    /**
     * Applies one parsed config reply to a Config; it keeps references to both objects and mutates
     * the config in place.
     */
    public static class ConfigParseTask extends AsyncTask {

        private static final int ZERO_CODE = 0;
        /**
         * A code of 0 and this value are both accepted; optInt yields 0 when the key is absent, so
         * a reply with no code also passes.
         */
        private static final int SUCCESS_CODE = 30000;
        private static final int ENABLED = 1;
        private static final int SWITCH_ON = 1;

        public final JSONObject json;
        public final Config config;

        public ConfigParseTask(JSONObject json, Config config) {
            super(StringDecoder.decodeString(new byte[]{}, 142));
            this.json = json;
            this.config = config;
        }

        @Override
        public void execute() {
            // An empty object has nothing to apply, so the config is neither changed nor marked
            // successful.
            if (json == null || json.length() <= 0) {
                return;
            }
            int code = this.json.optInt(StringDecoder.decodeString(new byte[]{}, 82));
            if (code != ZERO_CODE && code != SUCCESS_CODE) {
                // server返回异常状态码
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 81), StringDecoder.decodeString(new byte[]{}, 27) + code);
                }
                return;
            }

            String dataVersion = this.json.optString(StringDecoder2.decodeString(new byte[]{}, 114));
            JSONArray apps = this.json.optJSONArray(StringDecoder.decodeString(new byte[]{}, 141));
            // With no app entries the config is still marked successful, but nothing else is set,
            // including the update time.
            if (apps == null || apps.length() == 0) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 170), StringDecoder2.decodeString(new byte[]{}, 90) + code);
                }
                // no apps
                config.success();
                return;
            }
            // Only the first element is read; any further entries are ignored.
            JSONObject app = apps.optJSONObject(0);
            if (app == null) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 60), StringDecoder2.decodeString(new byte[]{}, 211) + code);
                }
                config.success();
                return;
            }
            // Each of the four arrays is stored as its JSON text via toString, and a missing array
            // leaves the earlier value in place.
            JSONArray backupDomains = app.optJSONArray(StringDecoder.decodeString(new byte[]{}, 247));
            if (backupDomains != null) {
                config.setBackDomains(backupDomains.toString());
            }
            JSONArray domainInfo = app.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 230));
            if (domainInfo != null) {
                config.setWhiteList(domainInfo.toString());
            }
            JSONArray preResolveHosts = app.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 155));
            if (preResolveHosts != null) {
                config.setPreParseDomains(preResolveHosts.toString());
            }
            JSONArray ips = app.optJSONArray(StringDecoder2.decodeString(new byte[]{}, 169));
            if (ips != null) {
                config.setGuaranteedDomainIps(ips.toString());
            }
            // A missing key reads as 0, which makes the offset below 0, so the delay is 0 and the
            // expiry equals ttl.
            int delayTime = app.optInt(StringDecoder.decodeString(new byte[]{}, 251));
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 236), StringDecoder.decodeString(new byte[]{}, 135) + delayTime);
            }
            int ttl = app.optInt(StringDecoder.decodeString(new byte[]{}, 198));

            // random offset in [-delayTime, delayTime]
            int random = (int) ((delayTime + delayTime + 1) * Math.random() - delayTime);
            // The signed value goes into the expiry, while its magnitude becomes the delay. For
            // example, with delayTime 5, a Math.random() of 0.1 gives (int)(11 * 0.1 - 5) =
            // (int)(-3.9) = -3, so the delay is 3.
            int delay = Math.abs(random);
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 110), StringDecoder2.decodeString(new byte[]{}, 96) + delay);
            }
            // The offset is only applied when ttl exceeds delayTime, which keeps the result above
            // zero for a positive ttl. For example, ttl 60 with offset -3 gives 57, while ttl 4
            // with delayTime 5 stays 4.
            int expire = ttl > delayTime ? ttl + random : ttl;
            int dns_provider = app.optInt(StringDecoder.decodeString(new byte[]{}, 62));
            int resolve_strategy = app.optInt(StringDecoder.decodeString(new byte[]{}, 105));
            int substitute = app.optInt(StringDecoder2.decodeString(new byte[]{}, 97));
            int sockettimeout = app.optInt(StringDecoder2.decodeString(new byte[]{}, 218));
            int forbiddenTtl = app.optInt(StringDecoder2.decodeString(new byte[]{}, 15));
            // Each switch is true only when its key holds exactly 1; a missing key reads as 0 and
            // turns it off.
            boolean reportSwitch = app.optInt(StringDecoder.decodeString(new byte[]{}, 166)) == ENABLED;
            boolean hostsPreResolve = app.optInt(StringDecoder.decodeString(new byte[]{}, 112)) == SWITCH_ON;
            boolean backupIpsServeSwitch = app.optInt(StringDecoder2.decodeString(new byte[]{}, 88)) == ENABLED;
            boolean httpsSwitch = app.optInt(StringDecoder.decodeString(new byte[]{}, 54)) == SWITCH_ON;
            String judgeIPv6Sample = app.optString(StringDecoder.decodeString(new byte[]{}, 21));
            String cacheUpdatePolicy = app.optString(StringDecoder2.decodeString(new byte[]{}, 160));

            // Unlike the arrays above, these setters run unconditionally, so keys absent from the
            // reply overwrite earlier values with 0, false or an empty string.
            config.setDataVersion(dataVersion).
                    setDelayTime(delay).
                    setExpireTime(expire).
                    setProvider(dns_provider).
                    setStrategy(resolve_strategy).
                    setCacheTime(substitute).
                    setScheme(sockettimeout).
                    setForbiden(forbiddenTtl).
                    setErrorIpsStr(cacheUpdatePolicy).
                    setMonitorSwitch(reportSwitch).
                    setPreParseSwitch(hostsPreResolve).
                    setIpGuaranteedEnable(backupIpsServeSwitch).
                    setAllowHttpOnly(httpsSwitch).
                    setSampleRatio(judgeIPv6Sample);

            // Account data is optional; without it the server addresses and credentials keep their
            // earlier values.
            JSONObject accountInfo = app.optJSONObject(StringDecoder2.decodeString(new byte[]{}, 212));
            if (accountInfo != null) {
                String accountKey = accountInfo.optString(StringDecoder2.decodeString(new byte[]{}, 91));
                String secretKey = accountInfo.optString(StringDecoder.decodeString(new byte[]{}, 154));
                String tokenKey = accountInfo.optString(StringDecoder.decodeString(new byte[]{}, 224));
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 244), StringDecoder2.decodeString(new byte[]{}, 190) + accountKey + StringDecoder2.decodeString(new byte[]{}, 149) + secretKey + StringDecoder.decodeString(new byte[]{}, 129) + tokenKey);
                }
                String httpServerIps = accountInfo.optString(StringDecoder.decodeString(new byte[]{}, 93));
                String httpsServerIps = accountInfo.optString(StringDecoder2.decodeString(new byte[]{}, 199));
                // The server address lists are set before decryption, so they are kept even if
                // decryption fails.
                config.setHttpServerIps(DnsUtils.trimSafe(httpServerIps)).setHttpsServerIps(DnsUtils.trimSafe(httpsServerIps));
                try {
                    // The three decrypt calls run in order, each before its setter. If a later
                    // decrypt throws, the fields already set stay set and the rest are skipped.
                    // The exception is only printed, and the update time and success marking still
                    // follow.
                    config.setAccountId(AesCipher.decrypt(accountKey, StringDecoder.decodeString(new byte[]{}, 5), StringDecoder.decodeString(new byte[]{}, 193))).setSecret(AesCipher.decrypt(secretKey, StringDecoder2.decodeString(new byte[]{}, 191), StringDecoder2.decodeString(new byte[]{}, 211))).setToken(AesCipher.decrypt(tokenKey, StringDecoder2.decodeString(new byte[]{}, 50), StringDecoder.decodeString(new byte[]{}, 120)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The timestamp is recorded only on this full-parse path, before the config is marked
            // successful.
            config.setUpdateTime(System.currentTimeMillis());
            config.success();

            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 99), StringDecoder.decodeString(new byte[]{}, 190));
            }
        }
    }
}
