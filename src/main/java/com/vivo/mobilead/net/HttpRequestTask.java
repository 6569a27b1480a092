/*
 * Runs one blocking HTTP request for an AbstractRequest and hands the parsed body back to it.
 * execute checks connectivity and the request's running state, and for type 2 builds a URL-encoded
 * query from getHeaders to send as the body. It then opens a connection either directly or, when
 * HttpDNS applies, against the first resolved IP with SNI and hostname verification tied to the
 * original host. Only an HTTP 200 response is parsed and delivered; other outcomes after the state
 * checks end in AdException 40216. requestWithRetry repeats execute up to a given count.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.net.Uri;

import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.http.TlsSniSocketFactory;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.SettingsManager;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.NetworkUtil;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpRequestTask extends BaseHttp {

    /**
     * Supplies the URL, type, headers, content type, parse and deliver, and is checked with
     * isRunning and isFinished before each execute.
     */
    private AbstractRequest request;
    /**
     * Stays false with the one-argument constructor, so tasks built that way never try HttpDNS.
     */
    private boolean httpDnsEnabled = false;
    /**
     * This field and the next three are read only when HttpDNS resolution yields no IP, and then
     * only to pass to ReportUtil.reportHttpDnsFailure.
     */
    private String requestTag;
    private String requestSource;
    private String requestFrom;
    private String requestExtra;

    public HttpRequestTask(AbstractRequest request) {
        this.request = request;
    }

    public HttpRequestTask(AbstractRequest request, boolean httpDnsEnabled, String requestTag, String requestSource, String requestFrom, String requestExtra) {
        this.request = request;
        this.httpDnsEnabled = httpDnsEnabled;
        this.requestTag = requestTag;
        this.requestSource = requestSource;
        this.requestFrom = requestFrom;
        this.requestExtra = requestExtra;
    }

    public Object execute() throws AdException {

        // The offline check runs only when AppManager has a Context. With a null context the
        // request goes ahead, and any failure comes from the connection instead.
        if (AppManager.getInstance().getContext() != null
                && NetworkUtil.isNetworkUnavailable(AppManager.getInstance().getContext())) {
            throw new AdException(40216, StringDecoder.decodeString(new byte[]{}, 132));
        }

        String url = request.getUrl();


        HttpURLConnection connection = null;
        OutputStream outStream = null;
        InputStream inStream = null;
        BufferedOutputStream bufOutStream = null;
        Map<String, String> requestProperties;
        Object result = null;
        // A request that is running but not yet finished is rejected with 402127, so it is not
        // sent a second time.
        if (request.isRunning() && !request.isFinished()) {
            throw new AdException(402127, StringDecoder2.decodeString(new byte[]{}, 28));
        }

        String urlLog = new StringBuilder()
                .append(StringDecoder.decodeString(new byte[]{}, 50))
                .append(url)
                .append(StringDecoder2.decodeString(new byte[]{}, 228))
                .toString();
        LogUtil.debug(StringDecoder.decodeString(new byte[]{}, 3), urlLog);
        int type = request.getType();
        Uri.Builder builder = new Uri.Builder();
        // For type 2 the header map becomes the body: each entry is URL-encoded into the query in
        // the map's iteration order, e.g. {a=1, b=x y} gives a=1&b=x%20y. A null map yields no
        // parameters.
        if (type == 2) {
            Map<String, String> params = request.getHeaders();
            if (params == null) {
                params = new HashMap<>();
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        String connectLog = new StringBuilder()
                .append(StringDecoder.decodeString(new byte[]{}, 19))
                .append(url)
                .toString();
        LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 228), connectLog);

        try {

            URL urlObj = new URL(url);

            // HttpDNS needs all three conditions: the constructor flag, settings mode 1 and
            // SystemUtils' device check. Otherwise a plain connection is opened.
            if (httpDnsEnabled && SettingsManager.getInstance().getHttpDnsMode() == 1 && SystemUtils.isVivoPhone()) {
                // 解析当前URL的host
                String host = urlObj.getHost();

                String[] ips = HttpDnsSDKService.getIpsByHostSync(StringDecoder.decodeString(new byte[]{}, 185), host);

                // 检查HttpDNS解析结果
                if (ips != null && ips.length > 0) {
                    // 构造使用HttpDNS IP的URL
                    String dnsUrl = url.replaceFirst(host, ips[0]);
                    // Connects to the IP but runs the TLS handshake and certificate check against
                    // the original host. The header set below carries that host value to the
                    // server.
                    connection = openConnectionWithSni(dnsUrl, true, host);
                    connection.setRequestProperty(StringDecoder2.decodeString(new byte[]{}, 123), host);
                } else {
                    connection = openConnection2(url);
                    // These are copied into finals so the anonymous runnable can capture them. The
                    // report runs through ThreadUtils2.executeSingle, so it does not delay the
                    // fallback connection.
                    final String requestTag = this.requestTag;
                    final String requestSource = this.requestSource;
                    final String requestFrom = this.requestFrom;
                    final String requestExtra = this.requestExtra;
                    ThreadUtils2.executeSingle(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            ReportUtil.reportHttpDnsFailure(requestTag, requestSource, requestFrom, requestExtra);
                        }
                    });
                }
            } else {
                connection = openConnection2(url);
            }

            // Connect and read each get 10 s, so a stalled server ends this attempt in the
            // IOException handler.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            if (type == 2) {
                connection.setDoOutput(true);
                // Fixed-length mode streams the body without buffering, and it requires exactly
                // query.getBytes().length bytes to be written.
                connection.setFixedLengthStreamingMode(query.getBytes().length);
                connection.setRequestMethod(StringDecoder2.decodeString(new byte[]{}, 126));
                outStream = connection.getOutputStream();
                bufOutStream = new BufferedOutputStream(outStream);
                bufOutStream.write(query.getBytes(request.getContentType()));
                bufOutStream.flush();
                bufOutStream.close();
                // already closed, nothing left for the cleanup below
                bufOutStream = null;
                outStream.close();
                outStream = null;
            } else if (type == 1) {
                connection.setRequestMethod(StringDecoder.decodeString(new byte[]{}, 179));
            }

            // getHeaderFields sends the request and reads the response headers.
            // HttpHelper.toSingleValueMap reduces them to one value per name for HttpResponse.
            requestProperties = HttpHelper.toSingleValueMap(connection.getHeaderFields());

            String connectLog2 = StringDecoder2.decodeString(new byte[]{}, 198)
                    + connection.getResponseCode();
            LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 189), connectLog2);
            // Only 200 counts as success. Any other code, including other 2xx codes, falls through
            // to the final AdException.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();
                result = request.parse(new HttpResponse(inStream, requestProperties));
                // deliver is skipped for a null parse result, but that null is still returned as a
                // success and raises no exception.
                if (null != result) {
                    request.deliver(result);
                }
                return result;
            } else {
                String errorLog = StringDecoder2.decodeString(new byte[]{}, 140) + false;
                LogUtil.debug(StringDecoder.decodeString(new byte[]{}, 206), errorLog);
            }

        } catch (EOFException e) {

            // Exceptions are logged, not rethrown, so every failure becomes the generic
            // AdException after cleanup.
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 63), StringDecoder.decodeString(new byte[]{}, 103), e);
        } catch (IOException e) {
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 147), StringDecoder.decodeString(new byte[]{}, 33), e);
        } catch (Exception e) {
            LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 254), StringDecoder.decodeString(new byte[]{}, 10), e);
        } finally {

            // The finally block also runs after the success return, so parse must finish with the
            // stream before it is closed and disconnected. Streams already closed on success are
            // null here. Each close has its own try, so one failure does not skip the rest.
            if (bufOutStream != null) {
                try {
                    bufOutStream.close();
                } catch (Exception e) {
                    LogUtil.error(StringDecoder.decodeString(new byte[]{}, 87), StringDecoder2.decodeString(new byte[]{}, 28) + e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    LogUtil.error(StringDecoder.decodeString(new byte[]{}, 155), StringDecoder.decodeString(new byte[]{}, 83) + e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    LogUtil.error(StringDecoder2.decodeString(new byte[]{}, 223), StringDecoder2.decodeString(new byte[]{}, 204) + e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Reached after a non-200 response or any caught exception, once cleanup is done.
        throw new AdException(40216, StringDecoder2.decodeString(new byte[]{}, 177));
    }

    /**
     * Opens a plain connection. The empty host name goes unused because pIsSni is false.
     */
    private HttpURLConnection openConnection2(String url) throws IOException {
        return openConnectionWithSni(url, false, "");
    }

    /**
     * Non-HTTPS connections are returned unchanged. For HTTPS with pIsSni, a TlsSniSocketFactory
     * is installed, and the verifier checks the session against pSniHostName rather than the IP
     * the URL names. Without pIsSni, HttpHelper applies the default SSL context.
     */
    private HttpURLConnection openConnectionWithSni(String url, boolean pIsSni, final String pSniHostName) throws IOException {
        URL uRLObj = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) uRLObj.openConnection();

        if (urlConnection instanceof HttpsURLConnection) {
            if (pIsSni) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                // handshake sni
                httpsUrlConnection.setSSLSocketFactory(new TlsSniSocketFactory(httpsUrlConnection));
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String pHostName, SSLSession pSession) {
                        // 手动对域名进行校验
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(pSniHostName, pSession);
                    }
                });
            } else {
                HttpHelper.useDefaultSslContext((HttpsURLConnection) urlConnection);
            }
        }

        return urlConnection;
    }

    /**
     * Calls execute up to retryCount times with no delay and returns the first result. Each
     * AdException, including the offline and already-running ones, is logged and the call retried.
     * E.g. with retryCount 3 and two failures, the third attempt's result is returned. With 0 or
     * less, it throws at once.
     */
    public Object requestWithRetry(int retryCount) throws AdException {
        for (int i = 0; i < retryCount; i++) {
            String retryLog = StringDecoder2.decodeString(new byte[]{}, 179) + i;
            LogUtil.debug(StringDecoder2.decodeString(new byte[]{}, 96), retryLog);
            try {
                Object result = execute();
                return result;
            } catch (AdException e) {
                LogUtil.error(StringDecoder.decodeString(new byte[]{}, 57), StringDecoder2.decodeString(new byte[]{}, 111));
            }
        }
        throw new AdException(40216, StringDecoder2.decodeString(new byte[]{}, 38));
    }
}
