/*
 * Keeps DNS records in a concurrent in-memory map keyed by host, backed by a persistent store
 * built from the dispatcher's process suffix and a sanitized app name. The constructor starts a
 * single-thread daemon executor and submits a first task that purges expired stored rows, reloads
 * every stored record into the map, and then drops records rejected by the config's error IP/regex
 * list from both levels. get reads only the map; put updates the map at once and queues the disk
 * save on the same executor, so saves run in submission order after that first task.
 */
package com.vivo.httpdns.model2;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.core.AsyncTask;
import com.vivo.httpdns.core.Dispatcher;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.AppInfoUtil;
import com.vivo.httpdns.util.DnsUtils;
import com.vivo.httpdns.util.ProcessNameResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 两级缓存：内存缓存加持久化缓存。
 */
public class DnsCache {
    private static final String TAG = null;
    /**
     * 内存缓存，用并发hash表来线程安全
     */
    private final ConcurrentHashMap<String, DnsRecord> entries = new ConcurrentHashMap<>();
    /**
     * 持久化缓存
     */
    private final DnsCacheHelper storage;
    /**
     * Created once in startWorker; all disk work runs on its one thread.
     */
    private ThreadPoolExecutor executor;
    private final boolean enabled;

    /**
     * storage must be assigned before startWorker, because the first queued task reads it through
     * getStorage.
     */
    public DnsCache(Context context, String appKey, Dispatcher dispatcher) {
        this.enabled = true;
        ProcessNameResolver detector = dispatcher.getNetworkInfo();
        String name = AppInfoUtil.sanitizeName(context, appKey);
        storage = new DnsCacheHelper(context, detector.getProcessSuffix(), name);
        startWorker(dispatcher.getConfigManager().getConfig());
    }

    /**
     * Static forwarders let the anonymous tasks reach the private member and field.
     */
    public static void updateConfig(DnsCache cache, Config config) {
        cache.applyConfig(config);
    }

    public static DnsCacheHelper getStorage(DnsCache cache) {
        return cache.storage;
    }

    /**
     * Runs on the worker thread; the reloaded records replace map entries for the same host.
     */
    private void applyConfig(Config config) {
        // 清除持久化缓存中过期数据
        int expired = storage.deleteExpired(config);
        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(StringDecoder.decode(new byte[]{}, 238), StringDecoder2.decode(new byte[]{}, 63)
                    + expired);
        }

        // 用持久化缓存重建内存映射表
        List<DnsRecord> list = storage.loadAll();

        // Records without a host are skipped, since ConcurrentHashMap rejects null keys.
        for (DnsRecord record : list) {
            if (record.getHost() != null) {
                entries.put(record.getHost(), record);
            }
        }

        // 清除被列入错误IP/正则名单的缓存
        List<DnsRecord> delList = new ArrayList<>();
        for (DnsRecord record : list) {
            // A false result from filterRecordIps marks the record for removal; the check runs
            // over the full loaded list.
            if (!DnsUtils.filterRecordIps(record, config.getErrorIpsOrRegexs())) {
                delList.add(record);
            }
        }
        if (delList.size() > 0) {
            for (DnsRecord record : delList) {
                if (record.getHost() != null) {
                    entries.remove(record.getHost());
                }
            }
            // Deletes the rejected records from persistence, keeping both levels consistent.
            storage.removeAll(delList);
        }

        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(StringDecoder2.decode(new byte[]{}, 147), StringDecoder.decode(new byte[]{}, 208)
                    + entries.size());
        }
    }

    private void startWorker(final Config config) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        ThreadFactory factory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, StringDecoder.decode(new byte[]{}, 23));
                t.setDaemon(true);
                return t;
            }
        };
        // One core and one max thread with an unbounded queue, so execute queues tasks instead of
        // rejecting them; with core timeout on, the idle thread exits after 60 seconds and a new
        // one is made on demand.
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue, factory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new AsyncTask(StringDecoder.decode(new byte[]{}, 247), new Object[0]) {

            @Override
            public void execute() {
                updateConfig(DnsCache.this, config);
            }
        });
    }

    public DnsRecord get(String host) {
        // Null or empty hosts return null without touching the map.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return entries.get(host);
    }

    public void put(final String host, final DnsRecord record) {
        if (host == null || record == null) {
            return;
        }
        // On replacement the new record inherits the old creation time, so the caller's object is
        // changed: old created at 100, new at 200, the stored record ends with 100.
        DnsRecord old = entries.put(host, record);
        if (old != null) {
            record.setCreateTime(old.getCreateTime());
        }
        // Persistence happens later on the worker thread; get already sees the new record.
        executor.execute(new AsyncTask(StringDecoder2.decode(new byte[]{}, 61), new Object[0]) {

            @Override
            public void execute() {
                getStorage(DnsCache.this).save(record);
            }
        });
    }

}
