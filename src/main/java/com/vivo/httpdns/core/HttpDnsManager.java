/*
 * HttpDnsManager resolves host names over HTTP. Its blocking methods return IP arrays or DnsResult
 * objects, and its asynchronous methods report through callbacks. init moves state from 0 to 1 and
 * runs an InitTask on the shared executor, and resolve calls proceed only after that task sets
 * state 2. Each resolve path reads the current Config, may trigger a config update, rejects
 * unusable hosts, builds a PlainHttpRequest with whitelist, custom-IP and type flags, and runs it
 * through HttpRequestManager.newCall. As Dispatcher it schedules async tasks, running at most
 * maxConcurrent at once and queueing the rest in FIFO order until finished frees a slot.
 */
package com.vivo.httpdns.core;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.chain.BaseCall;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.http.HttpRequestManager;
import com.vivo.httpdns.http.PlainHttpRequest;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.params.ParamSource;
import com.vivo.httpdns.trace.RequestTracer;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.NetworkStateUtil;
import com.vivo.httpdns.util.ProcessNameResolver;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class HttpDnsManager implements Dispatcher {
    private static final String TAG = null;
    private Context context;
    private String appId;
    /**
     * Lifecycle value matching the State constants: 0 uninitialized, 1 initializing, 2 ready. It
     * is volatile because InitTask writes 2 on an executor thread while resolve calls read it on
     * caller threads.
     */
    private volatile int state = 0;
    private HttpRequestManager httpRequestManager;
    private DnsCache cacheManager;
    /**
     * Upper bound on runningQueue size, enforced in both enqueue and finished.
     */
    private int maxConcurrent = 16;

    /**
     * Tasks that arrived while runningQueue was full. Both deques are touched only inside the
     * synchronized enqueue and finished, so the monitor of this guards them.
     */
    private final Deque<AsyncTask> waitingQueue = new ArrayDeque();
    private final Deque<AsyncTask> runningQueue = new ArrayDeque();
    /**
     * Shared by dispatched AsyncTasks and by the InitTask that init submits.
     */
    private final ExecutorService executor = ExecutorFactory.newExecutor();
    private final ConfigManager configManager = new ConfigManager(this);
    private ParamSource storage;
    private BaseCollector collector;
    private ConfigOptions options;
    private DegradationFilter degradationFilter;
    private ApiInterface apiInterface;
    private ProcessNameResolver networkInfo;

    @Override
    public BaseCollector getCollector() {
        return this.collector;
    }

    @Override
    public HttpRequestManager getHttpRequestManager() {
        return this.httpRequestManager;
    }

    /**
     * Blocking lookup with type 14. It returns a zero-length array when the manager is not ready,
     * the host is rejected, the request fails or the record is empty, so callers never see null
     * from this path.
     */
    public String[] resolveIpsDefault(String host) {
        Response2 response = this.resolveInternal(host, 14, false, (String[])null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    /**
     * Maps the response to a DnsResult: code 0 when records exist, the server's code and message
     * when the record is empty, and DnsResult.empty(host) when resolveInternal returned null (not
     * ready, rejected, or an IOException).
     */
    public DnsResult resolveDnsResultDefault(String host) {
        Response2 response = this.resolveInternal(host, 14, false, (String[])null);
        DnsResult result;
        if (response != null) {
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                result = new DnsResult(response.getRecord());
                result.setCode(0).setMsg(StringDecoder2.decodeString(new byte[]{}, 171));
            } else {
                result = new DnsResult(host, new String[0]);
                result.setCode(response.getCode()).setMsg(response.getMessage());
            }
        } else {
            result = DnsResult.empty(host);
        }

        return result;
    }

    @Override
    public ConfigManager getConfigManager() {
        return this.configManager;
    }

    @Override
    public ProcessNameResolver getNetworkInfo() {
        return this.networkInfo;
    }

    /**
     * Removes the finished task, then refills from waitingQueue in FIFO order until the limit is
     * reached or nothing waits. Example with limit 16: 16 running and 3 waiting; one finishes,
     * leaving 15; the first waiting task is moved and executed, giving 16, and the loop stops with
     * 2 still waiting.
     */
    @Override
    public synchronized void finished(AsyncTask call) {
        this.runningQueue.remove(call);
        if (this.runningQueue.size() >= this.maxConcurrent) {
            return;
        }
        if (this.waitingQueue.isEmpty()) {
            return;
        }
        // Move waiting tasks into the running queue until the concurrency limit is reached
        Iterator<AsyncTask> iterator = this.waitingQueue.iterator();
        while (iterator.hasNext()) {
            AsyncTask next = iterator.next();
            iterator.remove();
            this.runningQueue.add(next);
            this.executor.execute(next);
            if (this.runningQueue.size() >= this.maxConcurrent) {
                return;
            }
        }
    }

    /**
     * Checks run in this order: malformed hostname, then IP literal (both failure code 3), then
     * the optional degradation filter (code 4). A non-null callback is failed here, so callers
     * must not report the rejection again; the synchronous paths pass null and only use the
     * boolean.
     */
    private boolean shouldReject(String host, Callback callback) {
        if (!DnsUtils.isValidHostname(host)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 119), StringDecoder2.decodeString(new byte[]{}, 177) + host);
            }

            if (callback != null) {
                callback.failed(3, StringDecoder.decodeString(new byte[]{}, 59));
            }

            return true;
        } else if (DnsUtils.isIpAddress(host)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 194), StringDecoder2.decodeString(new byte[]{}, 187) + host);
            }

            if (callback != null) {
                callback.failed(3, StringDecoder.decodeString(new byte[]{}, 246));
            }

            return true;
        } else if (this.degradationFilter != null && this.degradationFilter.shouldDegradeHttpDNS(host)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 182), StringDecoder2.decodeString(new byte[]{}, 158) + host);
            }

            if (callback != null) {
                callback.failed(4, StringDecoder.decodeString(new byte[]{}, 32));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The collector is stored in every case, but init is called on it only when the manager
     * already has a context and the collector is non-null. It then receives the current config and
     * storage.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;
        if (this.context == null) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 17), StringDecoder.decodeString(new byte[]{}, 43));
            }

        } else if (collector == null) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 180), StringDecoder2.decodeString(new byte[]{}, 16));
            }

        } else {
            collector.init(this.context, this.configManager.getConfig(), this.storage);
        }
    }

    /**
     * Same as resolveIpsDefault, but the caller's type passes through the whitelist, http-only and
     * masking rules in resolveInternal.
     */
    public String[] resolveIps(String host, int type) {
        Response2 response = this.resolveInternal(host, type, false, (String[])null);
        return response != null && response.getRecord() != null && !response.getRecord().isEmpty() ? response.getRecord().getIps() : new String[0];
    }

    /**
     * Passes useCustomIps=true so the request carries the caller's ips. The result mapping matches
     * resolveDnsResultDefault.
     */
    public DnsResult resolveDnsResult(String host, String[] ips) {
        DnsResult result;
        Response2 response = this.resolveInternal(host, 14, true, ips);
        if (response != null) {
            if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                result = new DnsResult(response.getRecord());
                result.setCode(0).setMsg(StringDecoder.decodeString(new byte[]{}, 130));
            } else {
                result = new DnsResult(host, new String[0]);
                result.setCode(response.getCode()).setMsg(response.getMessage());
            }
        } else {
            result = DnsResult.empty(host);
        }

        return result;
    }

    /**
     * Shared blocking path. It returns null when the manager is not ready, the host is rejected, a
     * non-whitelisted host is asked for with bit 2 clear in type, type 4 is asked for without
     * config permission, or execute throws IOException. Otherwise it returns whatever execute
     * produced, which may itself be null or hold an empty record.
     */
    private Response2 resolveInternal(String host, int type, boolean useCustomIps, String[] customIps) {
        if (this.state != 2) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 1), StringDecoder.decodeString(new byte[]{}, 70) + host + StringDecoder.decodeString(new byte[]{}, 239));
            }

            return null;
        } else {
            Config currentConfig = this.configManager.getConfig();
            // apiInterface is only assigned while logging is enabled (see setApiInterface), so
            // normally this hook is skipped.
            if (this.apiInterface != null) {
                this.apiInterface.doRequestIpsByHostSync(currentConfig);
            }

            // currentConfig was fetched before this possible update, and the checks below use that
            // reference.
            if (this.configManager.shouldUpdate()) {
                this.configManager.update();
            }

            if (this.shouldReject(host, (Callback)null)) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 174), StringDecoder.decodeString(new byte[]{}, 110) + host + StringDecoder2.decodeString(new byte[]{}, 154));
                }
                return null;
            }

            PlainHttpRequest request = (PlainHttpRequest) this.httpRequestManager.createRequest(host);
            if (useCustomIps) {
                request.setUseCustomIps(true);
                request.setCustomIps(customIps);
            }

            // A host outside the whitelist is still requested, with a flag, unless bit 2 of type
            // is clear. Example: type 14 has 14 & 2 = 2, so it continues flagged; type 4 has 4 & 2
            // = 0, so it returns null here.
            if (!this.isInWhiteList(host, currentConfig)) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 238), StringDecoder2.decodeString(new byte[]{}, 38) + host + StringDecoder2.decodeString(new byte[]{}, 120));
                }

                request.setNotInWhiteList(true);
                if ((type & 2) == 0) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 85), StringDecoder2.decodeString(new byte[]{}, 215));
                    }

                    return null;
                }
            }

            // Only a type of exactly 4 is treated as http-only. It needs the config's allowance
            // and adds an extra request parameter when the provider is 1.
            if (type == 4) {
                if (!currentConfig.isAllowHttpOnly()) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 27), StringDecoder2.decodeString(new byte[]{}, 80));
                    }
                    return null;
                }


                request.setHttpOnly(true);
                if (currentConfig.getProvider() == 1) {
                    request.addParam(StringDecoder2.decodeString(new byte[]{}, 173) , StringDecoder.decodeString(new byte[]{}, 67));
                }
            }

            // Masking with 0xE keeps bits 1 to 3 and drops bit 0 and everything higher. For
            // example 15 becomes 14, 4 stays 4, and 16 becomes 0.
            request.setType(type & 0xE);

            try {
                // execute blocks the calling thread. Each call gets its own RequestTracer around
                // the collector. The following logging distinguishes a null response or record, an
                // empty record and a successful one, but the response is returned unchanged in all
                // three cases.
                Response2 response = (Response2) this.httpRequestManager.newCall(this, request, new RequestTracer(this.collector)).execute();
                if (HttpDnsLog.logEnabled) {
                    if (response != null && response.getRecord() != null) {
                        if (response.getRecord().isEmpty()) {
                            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 161), StringDecoder2.decodeString(new byte[]{}, 218) + host + StringDecoder2.decodeString(new byte[]{}, 9));
                        } else {
                            HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 20), StringDecoder2.decodeString(new byte[]{}, 205) + host + StringDecoder.decodeString(new byte[]{}, 79));
                        }
                    } else {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 247), StringDecoder.decodeString(new byte[]{}, 235) + host + StringDecoder2.decodeString(new byte[]{}, 42));
                    }
                }

                return response;
            } catch (IOException e) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 141), StringDecoder.decodeString(new byte[]{}, 207) + host + StringDecoder2.decodeString(new byte[]{}, 191) + e.toString());
                }

                return null;
            }
        }
    }

    /**
     * Adapts the raw response for a plain Callback: a null response becomes code 6, records become
     * succeed(ips), and an empty record becomes code 5. Transport failures are reported by
     * resolveAsyncInternal, also with code 6.
     */
    public void resolveAsync(final String host, final Callback callback) {
        this.resolveAsyncInternal(host, 14, false, (String[])null, callback, new ResultCallback<Response2>() {
            @Override
            public void onResult(Response2 response) {
                if (response == null) {
                    callback.failed(6, StringDecoder.decodeString(new byte[]{}, 161) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, StringDecoder2.decodeString(new byte[]{}, 220) + host);
                }

            }
        });
    }

    /**
     * Same mapping as resolveAsync, but the caller's type goes through the whitelist, http-only
     * and masking rules.
     */
    public void resolveAsyncWithType(final String host, int type, final Callback callback) {
        this.resolveAsyncInternal(host, (int)type, false, (String[])null, callback, new ResultCallback<Response2>() {
            @Override
            public void onResult(Response2 response) {
                if (response == null) {
                    callback.failed(6, StringDecoder2.decodeString(new byte[]{}, 205) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, StringDecoder.decodeString(new byte[]{}, 105) + host);
                }

            }
        });
    }

    /**
     * On success it wraps the record in a DnsResult with code 0. For an empty record it forwards
     * the server's code and message rather than a fixed code.
     */
    public void resolveAsyncResult(final String host, final DnsCallback<DnsResult> callback) {
        this.resolveAsyncInternal(host, 14, false, (String[])null, callback, new ResultCallback<Response2>() {
            @Override
            public void onResult(Response2 response) {
                if (response == null) {
                    callback.failed(6, StringDecoder2.decodeString(new byte[]{}, 80) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg(StringDecoder2.decodeString(new byte[]{}, 28));
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMessage());
                }

            }
        });
    }

    /**
     * Like resolveAsyncResult, but the request carries the caller-supplied ips.
     */
    public void resolveAsyncResultWithIps(final String host, String[] ips, final DnsCallback<DnsResult> callback) {
        this.resolveAsyncInternal(host, 14, true, ips, callback, new ResultCallback<Response2>() {
            @Override
            public void onResult(Response2 response) {
                if (response == null) {
                    callback.failed(6, StringDecoder2.decodeString(new byte[]{}, 215) + host);
                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg(StringDecoder2.decodeString(new byte[]{}, 210));
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMessage());
                }

            }
        });
    }

    /**
     * Asynchronous counterpart of resolveInternal. A null callback means nothing is requested and
     * nothing is reported beyond a log line. Each other exit fails the callback exactly once: code
     * 0 when not ready, 3 or 4 from shouldReject, 7 for the whitelist or http-only refusals.
     * Otherwise the request is enqueued and the outcome goes to resultCallback or to failed(6).
     */
    private void resolveAsyncInternal(final String host, int type, boolean useCustomIps, String[] customIps, final Callback callback, final ResultCallback<Response2> resultCallback) {
        if (callback == null) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 197), StringDecoder2.decodeString(new byte[]{}, 17) + host + StringDecoder.decodeString(new byte[]{}, 169));
            }

        } else {
            if (this.state != 2) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 242), StringDecoder2.decodeString(new byte[]{}, 122) + host + StringDecoder.decodeString(new byte[]{}, 226));
                }

                callback.failed(0, StringDecoder.decodeString(new byte[]{}, 99) + host);
            } else {
                Config currentConfig = this.configManager.getConfig();
                if (this.apiInterface != null) {
                    this.apiInterface.doRequestIpsByHostAsync(currentConfig);
                }

                // Unlike the blocking path, this one logs when no config update is due.
                if (this.configManager.shouldUpdate()) {
                    this.configManager.update();
                } else if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 74), StringDecoder.decodeString(new byte[]{}, 72));
                }

                // shouldReject has already failed the callback with code 3 or 4, so this branch
                // only logs.
                if (this.shouldReject(host, callback)) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 173), StringDecoder2.decodeString(new byte[]{}, 240) + host + StringDecoder.decodeString(new byte[]{}, 9));
                    }

                } else {
                    PlainHttpRequest request = (PlainHttpRequest) this.httpRequestManager.createRequest(host);
                    if (useCustomIps) {
                        request.setUseCustomIps(true);
                        request.setCustomIps(customIps);
                    }

                    if (!this.isInWhiteList(host, currentConfig)) {
                        if (HttpDnsLog.logEnabled) {
                            HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 151), StringDecoder2.decodeString(new byte[]{}, 189) + host + StringDecoder.decodeString(new byte[]{}, 25));
                        }

                        request.setNotInWhiteList(true);
                        // Same whitelist rule as the blocking path: with bit 2 clear the request
                        // is refused, here with code 7.
                        if ((type & 2) == 0) {
                            if (HttpDnsLog.logEnabled) {
                                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 240), StringDecoder.decodeString(new byte[]{}, 93));
                            }

                            callback.failed(7, StringDecoder2.decodeString(new byte[]{}, 130));
                            return;
                        }
                    }

                    if (type == 4) {
                        if (!currentConfig.isAllowHttpOnly()) {
                            if (HttpDnsLog.logEnabled) {
                                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 131), StringDecoder2.decodeString(new byte[]{}, 16));
                            }

                            callback.failed(7, StringDecoder2.decodeString(new byte[]{}, 17));
                            return;
                        }

                        request.setHttpOnly(true);

                        if (currentConfig.getProvider() == 1) {
                            request.addParam(StringDecoder2.decodeString(new byte[]{}, 34), StringDecoder2.decodeString(new byte[]{}, 43));
                        }
                    }

                    request.setType(type & 0xE);
                    this.httpRequestManager.newCall(this, request, new RequestTracer(this.collector)).enqueue(new Callback2<Response2>() {
                        @Override
                        public void succeed(Response2 response) {
                            if (HttpDnsLog.logEnabled) {
                                if (response == null) {
                                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 29), StringDecoder2.decodeString(new byte[]{}, 39) + host + StringDecoder.decodeString(new byte[]{}, 176));
                                } else if (response.getRecord() != null && !response.getRecord().isEmpty()) {
                                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 40), StringDecoder2.decodeString(new byte[]{}, 173) + host + StringDecoder.decodeString(new byte[]{}, 191));
                                } else {
                                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 236), StringDecoder.decodeString(new byte[]{}, 216) + host + StringDecoder2.decodeString(new byte[]{}, 167));
                                }
                            }

                            // All four public callers pass a non-null resultCallback. Without one,
                            // a successful response would reach nobody.
                            if (resultCallback != null) {
                                resultCallback.onResult(response);
                            }
                        }

                        @Override
                        public void failed(int code, String msg) {
                            if (HttpDnsLog.logEnabled) {
                                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 17), StringDecoder2.decodeString(new byte[]{}, 182) + host + StringDecoder.decodeString(new byte[]{}, 89) + code + StringDecoder.decodeString(new byte[]{}, 138) + msg);
                            }

                            // The transport's own code and message are only logged; the caller
                            // always sees code 6 with the host appended.
                            callback.failed(6, StringDecoder2.decodeString(new byte[]{}, 55) + host);
                        }
                    });
                }
            }
        }
    }

    public void setDegradationFilter(DegradationFilter degradationFilter) {
        this.degradationFilter = degradationFilter;
    }

    /**
     * options is dereferenced, so it must be non-null. The network description is applied using
     * the current context, which is still null before init.
     */
    public void setOptions(ConfigOptions options) {
        this.options = options;
        NetworkStateUtil.updateNetworkDescription(this.context, options.getNetworkDescription());
    }

    /**
     * Runs the task at once while fewer than maxConcurrent are running, otherwise parks it for
     * finished to start later. It shares the monitor with finished so the size check and the add
     * happen together.
     */
    @Override
    public synchronized void enqueue(AsyncTask call) {
        if (this.runningQueue.size() < this.maxConcurrent) {
            this.runningQueue.add(call);
            this.executor.execute(call);
        } else {
            this.waitingQueue.add(call);
        }

    }

    @Override
    public DnsCache getCacheManager() {
        return this.cacheManager;
    }

    /**
     * Blocking pre-resolution that only logs the outcome. Compared with resolveInternal it adds an
     * empty-host check but skips the config update, the type and http-only rules and the custom
     * IPs. A non-whitelisted host is always requested with the flag set, never dropped.
     */
    @Override
    public void preResolve(String host) {
        if (this.state != 2) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 198), StringDecoder.decodeString(new byte[]{}, 153) + host + StringDecoder2.decodeString(new byte[]{}, 24));
            }

        } else if (TextUtils.isEmpty(host)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 64), StringDecoder.decodeString(new byte[]{}, 76));
            }

        } else if (this.shouldReject(host, (Callback)null)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 0), StringDecoder.decodeString(new byte[]{}, 45) + host);
            }

        } else {
            HttpRequest2 request = this.httpRequestManager.createRequest(host);
            Config currentConfig = this.configManager.getConfig();
            if (!this.isInWhiteList(host, currentConfig)) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 54), StringDecoder.decodeString(new byte[]{}, 149) + host + StringDecoder2.decodeString(new byte[]{}, 115));
                }

                request.setNotInWhiteList(true);
            }

            try {
                Response2 response = (Response2) this.httpRequestManager.newCall(this, request, new RequestTracer(this.collector)).execute();
                if (response != null && response.getRecord() != null) {
                    if (!response.getRecord().isEmpty()) {
                        if (HttpDnsLog.logEnabled) {
                            HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 51), StringDecoder.decodeString(new byte[]{}, 24) + host);
                        }
                    } else if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 68), StringDecoder2.decodeString(new byte[]{}, 102) + host);
                    }
                } else if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 33), StringDecoder.decodeString(new byte[]{}, 52) + host);
                }
            } catch (IOException e) {
                // Unlike the other log calls here, this one is not gated by logEnabled.
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 6), StringDecoder2.decodeString(new byte[]{}, 60) + host + StringDecoder2.decodeString(new byte[]{}, 211) + e.toString());
            }

        }
    }

    /**
     * The api hook is kept only while logging is enabled; otherwise the argument is ignored and
     * the resolve paths skip it.
     */
    public void setApiInterface(ApiInterface api) {
        if (HttpDnsLog.logEnabled) {
            this.apiInterface = api;
        }
    }

    /**
     * Dispatcher callback that this manager leaves empty.
     */
    @Override
    public void onEvent(BaseCall call) {
    }

    /**
     * An empty list means no host is whitelisted, and blank entries are skipped. Entries with a
     * certain prefix get a fixed string prepended before matching. A host matches when it equals
     * the trimmed entry or fully matches the untrimmed entry as a regular expression.
     * String.matches throws PatternSyntaxException for an entry that is not a valid pattern,
     * unless equality already succeeded.
     */
    private boolean isInWhiteList(String host, Config config) {
        List<String> whiteList = config.getWhiteList();
        if (whiteList.isEmpty()) {
            return false;
        }

        for (String white : whiteList) {
            if (TextUtils.isEmpty(white)) {
                continue;
            }

            if (white.startsWith(StringDecoder.decodeString(new byte[]{}, 136))) {
                white = StringDecoder2.decodeString(new byte[]{}, 228) + white;
            }

            if (white.trim().equals(host) || host.matches(white)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With null options a default ConfigOptions is built and appId stays unset. A null ctx returns
     * false, but only after options and collector are stored. A second call while state is 1 or 2
     * returns true without redoing setup. true therefore means setup was started or already done,
     * not that the manager is ready; readiness comes when InitTask sets state 2.
     */
    public boolean init(Context ctx, ConfigOptions options) {
        if (options == null) {
            this.options = (new ConfigOptions.Builder()).setSensitiveFlag(0).build();
            this.collector = this.options.getCollector();
        } else {
            this.options = options;
            this.appId = options.getAppId();
            this.collector = options.getCollector();
        }

        if (ctx == null) {
            HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 5), StringDecoder2.decodeString(new byte[]{}, 109));
            return false;
        } else {
            // Prefers the application context so the manager does not hold onto a shorter-lived
            // context passed by the caller.
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            if (this.state != 0) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 68), StringDecoder2.decodeString(new byte[]{}, 100));
                }

                return true;
            } else {
                // State becomes 1 before the task is submitted, so a later init call sees a
                // non-zero state and skips starting a second InitTask.
                this.state = 1;
                HttpDnsLog.init(this.context, false);
                this.networkInfo = new ProcessNameResolver(this.context);
                // The InitTask gets the caller's original ctx, which it uses only for its final
                // log message; everything else reads the stored context.
                this.executor.execute(new InitTask(this, StringDecoder.decodeString(new byte[]{}, 141), new Object[0], ctx));
                return true;
            }
        }
    }

    /**
     * Static accessors that give InitTask read and write access to the manager's private fields
     * during setup.
     */
    public static Context getContext(HttpDnsManager manager) {
        return manager.context;
    }

    public static String getAppId(HttpDnsManager manager) {
        return manager.appId;
    }

    public static ConfigManager getConfigManager(HttpDnsManager manager) {
        return manager.configManager;
    }

    public static ParamSource setStorage(HttpDnsManager manager, ParamSource storage) {
        return manager.storage = storage;
    }

    public static HttpRequestManager setHttpRequestManager(HttpDnsManager manager, HttpRequestManager httpRequestManager) {
        return manager.httpRequestManager = httpRequestManager;
    }

    public static ParamSource getStorage(HttpDnsManager manager) {
        return manager.storage;
    }

    public static BaseCollector getCollector(HttpDnsManager manager) {
        return manager.collector;
    }

    public static DnsCache setCacheManager(HttpDnsManager manager, DnsCache cacheManager) {
        return manager.cacheManager = cacheManager;
    }

    /**
     * InitTask calls this with 2 as its final setup step, which opens every resolve path.
     */
    public static int setState(HttpDnsManager manager, int state) {
        return manager.state = state;
    }

    public static ConfigOptions getOptions(HttpDnsManager manager) {
        return manager.options;
    }

    /**
     * Names for the values of state; the methods above compare against the literals 0 and 2.
     */
    public interface State {
        int UNINITIALIZED = 0;
        int INITIALIZING = 1;
        int READY = 2;
    }
}
