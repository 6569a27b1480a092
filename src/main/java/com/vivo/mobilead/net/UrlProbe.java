/*
 * Checks whether a URL answers with an HTTP status from 200 to 399, and returns false when the
 * network is restricted or any error occurs. HttpDns is used when the constructor flag asks for
 * it, the settings switch is 1 and SystemUtils.isVivoPhone() holds. The host is then resolved
 * through HttpDnsSDKService, and the first IP replaces it in the URL while TLS keeps the original
 * host. If resolution yields nothing, the plain URL is used and the failure is reported on another
 * thread, using the four report strings passed to the constructor.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.SettingsManager;
import com.vivo.mobilead.util.ConfigStore;
import com.vivo.mobilead.util.IoUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UrlProbe extends BaseHttp {

    /**
     * These four values are used only to report a failed HttpDns resolution.
     */
    private String reportAction;
    private String reportParam;
    private String reportSource;
    private String reportExtra;
    private boolean useHttpDns = false;

    public UrlProbe(boolean useHttpDns, String action, String param, String source, String extra) {
        this.useHttpDns = useHttpDns;
        this.reportAction = action;
        this.reportParam = param;
        this.reportSource = source;
        this.reportExtra = extra;
    }
    
    public boolean isReachable(String url) {
        // A restricted network skips the probe entirely; when the context is null, this check is
        // skipped and the probe goes ahead.
        if (AppManager.getInstance().getContext() != null
                && NetworkUtil.isNetworkRestricted(AppManager.getInstance().getContext())) {
            return false;
        }

        boolean reachable = false;

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            URL serverUrl = new URL(url);
            if (useHttpDns && SettingsManager.getInstance().getHttpDnsSwitch() == 1 && SystemUtils.isVivoPhone()) {
                // Connect to the resolved IP; the original host is kept for SNI and the host header
                String oldHost = serverUrl.getHost();
                String[] ipList = HttpDnsSDKService.getIpsByHostSync(StringDecoder.decodeString(new byte[]{}, 39), oldHost);
                if ((ipList != null) && (ipList.length > 0)) {
                    // Replaces the first match of the host text anywhere in the URL string; only
                    // ipList[0] is tried.
                    String newUrl = url.replaceFirst(oldHost, ipList[0]);
                    connection = openConnection(new URL(newUrl), true, oldHost);
                    connection.setRequestProperty(StringDecoder2.decodeString(new byte[]{}, 85), oldHost);
                } else {
                    connection = openConnection(serverUrl);
                    // The report runs on a separate thread, so the probe does not wait for it, and
                    // the connection still goes to the unresolved URL.
                    ThreadUtils2.executeSingle(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            ReportUtil.reportHttpDnsFailure(reportAction, reportParam, reportSource, reportExtra);
                        }
                    });
                }
            } else {
                connection = openConnection(serverUrl);
            }
            // Both limits are 10,000 ms, so a silent server can hold the probe for up to about 10
            // s to connect and up to 10 s more to read.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(false);
            connection.setUseCaches(false);

            connection.setRequestMethod(StringDecoder2.decodeString(new byte[]{}, 79));
            connection.setRequestProperty(StringDecoder.decodeString(new byte[]{}, 48), ConfigStore.getInstance().getUserAgent());

            // This call sends the request and reads the status line; for example, 301 counts as
            // reachable and 404 does not.
            int responseCode = connection.getResponseCode();
            LogUtil.debug(StringDecoder.decodeString(new byte[]{}, 103), StringDecoder.decodeString(new byte[]{}, 105) + responseCode);
            reachable = responseCode >= 200 && responseCode <= 399;
        } catch (EOFException e) {
            LogUtil.error(StringDecoder.decodeString(new byte[]{}, 216), StringDecoder.decodeString(new byte[]{}, 107), e);
        } catch (java.io.IOException e) {
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 190), StringDecoder.decodeString(new byte[]{}, 255), e);
        } catch (Exception e) {
            LogUtil.error(StringDecoder.decodeString(new byte[]{}, 30), StringDecoder2.decodeString(new byte[]{}, 122), e);
        } finally {
            try {
                // Runs on both success and failure; an error during cleanup is logged, not thrown.
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(outputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.error(StringDecoder.decodeString(new byte[]{}, 218), StringDecoder.decodeString(new byte[]{}, 242) + e);
            }
        }
        return reachable;
    }

    /**
     * Plain variant with useTls false and no host, so HTTPS connections only get HttpHelper's
     * default SSL context.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        return openConnection(url, false, "");
    }

    /**
     * For HTTPS, useTls chooses between the SNI-aware socket factory with the custom verifier
     * below and HttpHelper's default SSL context. Plain HTTP connections are returned as opened.
     */
    private HttpURLConnection openConnection(URL url, boolean useTls, final String host) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            if (useTls) {
                final HttpsURLConnection tlsConnection = (HttpsURLConnection) connection;
                tlsConnection.setSSLSocketFactory(new TlsSniSocketFactory(tlsConnection));
                // The URL holds an IP, so the certificate is checked against the original host
                tlsConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // The hostname argument is ignored; host comes from the enclosing call.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                    }
                });
            } else {
                HttpHelper.useDefaultSslContext((HttpsURLConnection) connection);
            }
        }
        return connection;
    }
}
