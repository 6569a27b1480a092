/*
 * init builds the app's Config over a preferences file named from the prefix and a name that
 * AppInfoUtil derives from the context and app id, then reads every stored field; start() fetches
 * only when that config has expired. A fetch runs as one task on the dispatcher's queue, and only
 * one runs at a time. It clears the config's success mark and runs a call whose chain is the retry
 * handler followed by the fetch handler. It then asks the dispatcher to pre-resolve each pre-parse
 * domain when that switch is on.
 */
package com.vivo.httpdns.config;

import android.content.Context;

import com.vivo.httpdns.chain.BaseCall;
import com.vivo.httpdns.core.AsyncTask;
import com.vivo.httpdns.core.Dispatcher;
import com.vivo.httpdns.f.config.ConfigFetchTask;
import com.vivo.httpdns.f.config.ConfigRetryInterceptor;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.pipeline.ChainExecutor;
import com.vivo.httpdns.util.AppInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds an app's {@link Config}: loads it from its preferences, and refreshes it from the config server
 * through {@link ConfigRetryInterceptor} and {@link ConfigFetchTask}, then pre-resolves the hosts it names.
 * The first commit holds no config-server address, so the fetch meets no server and the stored config stays.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    private static final String FILE_PREFIX = "httpdns_config_";

    private final Dispatcher dispatcher;
    /**
     * True while a fetch task is queued or running; compareAndSet lets only the first of several
     * concurrent update() calls enqueue a task.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    private Config config;

    public ConfigManager(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void init(Context context, String appId) {
        config = new Config(context, FILE_PREFIX + AppInfoUtil.getPackageNameOrDefault(context, appId));
        config.readAll(true);
    }

    public Config getConfig() {
        return config;
    }

    public void start() {
        if (shouldUpdate()) {
            update();
        }
    }

    public boolean shouldUpdate() {
        // False before init, because config is still null.
        return config != null && config.isExpired();
    }

    /** Fetches the config on the dispatcher's queue; a fetch already running is not doubled. */
    public void update() {
        // A second call while a fetch is pending returns at once without queuing anything.
        if (!updating.compareAndSet(false, true)) {
            return;
        }
        dispatcher.enqueue(new AsyncTask("ConfigUpdate") {
            @Override
            public void execute() {
                try {
                    fetch();
                } finally {
                    updating.set(false);
                    dispatcher.finished(this);
                }
            }
        });
    }

    private void fetch() {
        config.startFetch();
        // The request has no host and an empty server list; the chain's handlers work from the
        // config.
        HttpRequest2 request = new HttpRequest2(null, config, new ArrayList<String>());
        try {
            new ConfigCall(dispatcher, request, config).execute();
        } catch (IOException e) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(TAG, "config fetch failed", e);
            }
        }
        // This runs after the fetch whether or not it failed, using whatever the config holds at
        // that point.
        if (config.isPreParseSwitch()) {
            for (String host : config.getPreParseDomains()) {
                dispatcher.preResolve(host);
            }
        }
    }

    /** The config request's chain: retry over the servers, fetch and parse. */
    private static class ConfigCall extends BaseCall<Config> {

        ConfigCall(Dispatcher dispatcher, HttpRequest2 request, Config config) {
            // Passes null for the last three arguments.
            super(dispatcher, request, config, null, null, null);
        }

        @Override
        public Config doExecute() throws IOException {
            // The chain starts at index 0, so ConfigRetryInterceptor runs first and can pass the
            // call on to ConfigFetchTask.
            return new ChainExecutor<Config>(Arrays.asList(new ConfigRetryInterceptor(), new ConfigFetchTask()), 0, this)
                    .proceed();
        }
    }
}
