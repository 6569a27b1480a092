/*
 * Holds everything one DNS request needs (dispatcher, request, config, HTTPS settings, the
 * dispatcher's cache and an interceptor) and exposes it through the Call getters so the
 * interceptor chain can read it, while subclasses supply the actual work in doExecute. There are
 * two ways to run it. execute() runs doExecute on the caller's thread and then reports the call
 * through dispatcher.onEvent. enqueue wraps the work in an AsyncCall that the dispatcher runs
 * later; that run passes the outcome to the callback and ends with dispatcher.finished.
 */
package com.vivo.httpdns.chain;

import app.sdk.crypto.StringDecoder2;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.AsyncTask;
import com.vivo.httpdns.core.Dispatcher;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.pipeline.Interceptor;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 请求调用
 */
public abstract class BaseCall<T>
implements Call<T> {
	/**
	 * 分发器
	 */
    public final Dispatcher dispatcher;
    /**
     * 请求参数封装对象
     */
    public final HttpRequest2 request;
    /**
     * 配置参数封装对象
     */
    public Config config;
    /**
     * 请求DNS缓存
     */
    private DnsCache session;
    /**
     * HTTPS配置参数
     */
    private SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;
    /**
     * 拦截器链
     */
    private Interceptor<T> chain;

    public BaseCall(
        @NonNull Dispatcher dispatcher,
        @NonNull HttpRequest2 request,
        @NonNull Config config,
        SSLSocketFactory socketFactory,
        HostnameVerifier hostnameVerifier,
        Interceptor<T> interceptor) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.config = config;
        this.socketFactory = socketFactory;
        this.hostnameVerifier = hostnameVerifier;
        // The cache is not passed in but taken from the dispatcher when the call is built, and
        // getSession returns that same reference afterwards.
        this.session = dispatcher.getCacheManager();
        this.chain = interceptor;
    }

    public void enqueue(Callback2<T> callback) {
        // Returns at once; the callback is invoked later from AsyncCall.execute, on whatever
        // thread the dispatcher uses to run the task.
        this.dispatcher.enqueue(new AsyncCall(callback));
    }
    
    @Override
    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }
    
    @Override
    public Interceptor<T> getChain() {
        return chain;
    }
    
    @Override
    public Config getConfig() {
        return this.config;
    }
    
    @Override
    public HttpRequest2 getRequest() {
        return this.request;
    }
    
    @Override
    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }
    
    public T execute() throws IOException {
        // onEvent is reached only when doExecute returns normally; an IOException propagates
        // straight to the caller and the dispatcher is not notified.
        T result = doExecute();
        this.dispatcher.onEvent(BaseCall.this);
        return result;
    }
    
    @Override
    public DnsCache getSession() {
        return this.session;
    }

    /**
     * 执行请求调用逻辑在子类中转去
     */
    public abstract T doExecute() throws IOException;

    /**
     * 异步请求调用封装
     */
    public final class AsyncCall
    extends AsyncTask {
        private final Callback2<T> callback;

        public AsyncCall(Callback2<T> callback) {
            super(StringDecoder2.decodeString(new byte[]{}, 239), new Object[] { "" });
            this.callback = callback;
        }

        @Override
        public void execute() {
			// Only IOException is caught; it becomes failed with code 500 and the exception's
			// text, and any other exception leaves the method without reaching finished.
			try {
				T result = doExecute();
				this.callback.succeed(result);
			} catch (IOException e) {
				this.callback.failed(500, e.toString());
			}

			// Runs after either callback so the dispatcher learns the task is done; this path
			// calls finished rather than onEvent.
			dispatcher.finished(AsyncCall.this);
        }
    }
}
