/*
 * Checks the request's parameters through RequestPolicy and then its URL, and opens an
 * HttpURLConnection with the default GET method, 10-second connect and read timeouts and no
 * caching. For HTTPS it installs the given socket factory and hostname verifier when they are not
 * null. Only the two pre-checks throw; any I/O failure is stored in the returned HttpResponse, and
 * the connection is always disconnected.
 */
package com.vivo.httpdns.http;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.util.RequestPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends a request to its current server with a GET and reads the answer.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 10 * 1000;

    private final HttpRequest2 request;
    private final Config config;
    private final SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;

    public HttpClient(HttpRequest2 request, Config config, SSLSocketFactory socketFactory, HostnameVerifier hostnameVerifier) {
        this.request = request;
        this.config = config;
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
    }

    /**
     * @throws HttpException when the request cannot be sent: it has no server, or lacks a required parameter
     */
    public HttpResponse execute() throws HttpException {
        // This check comes before the URL is built, so a request that lacks parameters never
        // contacts a server.
        if (!RequestPolicy.hasRequiredParams(request, request.getParams(), config)) {
            throw new HttpException("required parameters missing for " + request.getHost());
        }
        String url = request.getUrl();
        // getUrl returns "" when the server index is past the end of the list, for example when
        // the list is empty.
        if (TextUtils.isEmpty(url)) {
            throw new HttpException("no server for " + request.getHost());
        }
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (socketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
                }
                if (hostnameVerifier != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
                }
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            response.statusCode = connection.getResponseCode();
            // Codes below 400 read the normal stream (200, 304), while 400 and up read the error
            // stream, so a 404 body is still captured. If reading fails, statusCode has already
            // been set.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.body = read(in);
        } catch (IOException e) {
            // Stored, not thrown: callers check hasException() or isSuccessful().
            response.exception = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream returns null when there is no body to read, and that case reads as "".
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Copies 4,096-byte chunks until the end of the stream, then decodes the bytes as
            // UTF-8; the stream is closed even if reading fails.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
