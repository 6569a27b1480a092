/*
 * The manager that owns a call implements this, and calls reach its collector, request manager,
 * config manager, network resolver and cache through it. Each enqueued task must end with
 * finished(task) so the queue can advance; ConfigManager does this in a finally block.
 */
package com.vivo.httpdns.core;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.chain.BaseCall;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.HttpRequestManager;
import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.util.ProcessNameResolver;

/**
 * What a call and the config manager need from their manager: its parts, the queue that runs asynchronous
 * tasks, and the notices when a call has finished.
 */
public interface Dispatcher {

    BaseCollector getCollector();

    HttpRequestManager getHttpRequestManager();

    ConfigManager getConfigManager();

    ProcessNameResolver getNetworkInfo();

    /** An asynchronous task has finished: the next waiting one may run. */
    void finished(AsyncTask call);

    /** Runs the task now, or queues it while the limit of running tasks is reached. */
    void enqueue(AsyncTask call);

    DnsCache getCacheManager();

    /**
     * ConfigManager calls this for each pre-parse domain after a config fetch.
     */
    void preResolve(String host);

    /** A synchronous call has finished. */
    void onEvent(BaseCall call);
}
