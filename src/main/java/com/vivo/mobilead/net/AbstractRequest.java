/*
 * Abstract base for typed HTTP requests. It holds a type code, a target URL and running and
 * finished flags that callers set and read. Subclasses supply the headers and turn an HttpResponse
 * into a result of type T, which deliver passes to the listener when one is set.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;

import java.util.Map;

public abstract class AbstractRequest<T> extends BaseHttp {

    private final int type;
    private final String url;
    /**
     * Volatile, so a change made on one thread is seen by other threads that poll isFinished or
     * isRunning.
     */
    private volatile boolean finished = false;
    private volatile boolean running = false;
    public ResponseListener listener;

    public AbstractRequest(int type, String url, ResponseListener responseListener) {
        this.url = url;
        this.type = type;
        listener = responseListener;
    }

    @Override
    public String getContentType() {
        return StringDecoder.decodeString(new byte[]{}, 126);
    }

    public abstract Map<String, String> getHeaders();

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRunning() {
        return running;
    }

    public int getType() {
        return type;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public abstract T parse(HttpResponse httpResponse) throws AdException;

    public void deliver(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
