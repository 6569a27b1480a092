/*
 * Sends the body over repeated POST attempts driven by the callback's Request, which carries the
 * attempt counter, the limit and the cancel flag. A 200 response is read as UTF-8 and handed to
 * the callback's deliver, which ends the loop. Any other status or exception goes to onError,
 * whose answer decides whether another attempt follows. The address, timeout and key come from the
 * config, so without withConfig the address is empty and every attempt fails with code 0.
 */
package com.vivo.mobilead.antifraud.network;

import com.vivo.mobilead.antifraud.network.request.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Sends an id request: POSTs the body to the configured server with the media app's key, and tells the
 * callback the response text or the failure, sending again while the callback does not call the failure
 * final. A failure's code is the HTTP status, or 0 when no server answered.
 */
public class HttpRequester {

    /**
     * Set by withConfig and read on every attempt, so a new config affects later sends on this
     * instance.
     */
    private RequestConfig config;

    public HttpRequester withConfig(RequestConfig config) {
        this.config = config;
        return this;
    }

    /**
     * @param body     the request body
     * @param compress whether the body goes gzip-compressed
     * @param tag      not used by the request; kept with the call
     * @param callback hears the outcome
     */
    public void send(byte[] body, boolean compress, Object tag, ResponseCallback<?> callback) {
        // The body and address are stored on the shared Request so the callback can see what was
        // sent.
        ResponseCallback.Request request = callback.request;
        request.body = body;
        request.url = config == null ? "" : config.getHost();
        // The counter lives on the Request, so onError reads the current attempt. With maxAttempts
        // 3, attempts 0, 1 and 2 run, and a cancel stops the loop before the next attempt.
        for (request.attempt = 0; request.attempt < request.maxAttempts && !request.cancelled; request.attempt++) {
            // Stays 0 when the failure comes before any status arrives, such as a failed connect.
            int code = 0;
            String message;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    connection.setConnectTimeout(config.getTimeout());
                    connection.setReadTimeout(config.getTimeout());
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The key goes in the Authorization header on every attempt.
                    connection.setRequestProperty("Authorization", config.getToken());
                    if (compress) {
                        connection.setRequestProperty("Content-Encoding", "gzip");
                    }
                    OutputStream out = connection.getOutputStream();
                    // The body is compressed again on each attempt from the stored bytes.
                    out.write(compress ? gzip(request.body) : request.body);
                    out.close();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The response is read before the finally block disconnects.
                        final String response = read(connection.getInputStream());
                        final ResponseCallback<?> target = callback;
                        callback.deliver(new Runnable() {
                            @Override
                            public void run() {
                                target.onResponse(response);
                            }
                        });
                        // Success returns without calling onError, which ends the retry loop.
                        return;
                    }
                    // Any other status keeps its code and passes the server's reason text to
                    // onError.
                    message = connection.getResponseMessage();
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // An exception passes its text, with the code still 0, or the status if it was
                // already read.
                message = e.toString();
            }
            // True ends the loop at once; false moves on to the next attempt, and the loop bound
            // still stops it after maxAttempts.
            if (callback.onError(message, code)) {
                return;
            }
        }
    }

    /**
     * Closing the gzip stream writes its trailer, so the bytes are only taken after close.
     */
    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Reads to end of stream in 4 KB chunks and decodes as UTF-8; the stream is closed even when a
     * read fails.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toString("UTF-8");
    }
}
