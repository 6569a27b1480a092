/*
 * Records a trace span for each interceptor task whose name appears in tracedNames as the request
 * chain reports start, result and finish events. onStart pushes the task, and for traced names a
 * new DnsRecord, onto two stacks and appends the record to spans. onResult copies response details
 * into the innermost open span. onFinish pops that span and fills in its timings, and once no task
 * is left running it reports every span to the collector if autoReport is set. Start and finish
 * events must arrive in nested order so that the span popped belongs to the task that is
 * finishing.
 */
package com.vivo.httpdns.trace;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.PlainHttpRequest;
import com.vivo.httpdns.lookup.CacheFirstInterceptor;
import com.vivo.httpdns.request.interceptor.ConnectInterceptor;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model.DnsRecord;
import com.vivo.httpdns.pipeline.Interceptor;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.chain.RequestChain.Chain;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.model.DnsResult2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * 请求跟踪器
 */
public class RequestTracer 
implements Interceptor<Response2> {

    private static final String TAG = null;

    /**
     * 全部跟踪记录
     */
    private final List<DnsRecord> spans;
    /**
     * 执行中的拦截器
     */
    private final Stack<RequestChain<Response2>> taskStack;
    /**
     * 有效的请求栈
     */
    private final Stack<DnsRecord> spanStack;
    /**
     * 请求计数器
     */
    private int spanCounter;
    /**
     * 自动上报
     */
    private boolean autoReport;
    /**
     * 回调服务
     */
    private final BaseCollector collector;
    /**
     * 跟踪请求名
     */
    private final List<String> tracedNames;
    /**
     * 前一个请求对象
     */
    private DnsRecord previousSpan;

    /**
     * Only tasks whose getName equals one of the four names added here get spans; every other task
     * is tracked in taskStack alone.
     */
    public RequestTracer(BaseCollector collector) {
        this.spanCounter = 0;
        this.spans = new ArrayList<DnsRecord>();
        this.spanStack = new Stack<DnsRecord>();
        this.taskStack = new Stack<RequestChain<Response2>>();
        
        this.autoReport = true;
        this.collector = collector;
        
        this.tracedNames = new ArrayList<String>();
        this.tracedNames.add(StringDecoder.decodeString(new byte[]{}, 35));
        this.tracedNames.add(StringDecoder.decodeString(new byte[]{}, 0));
        this.tracedNames.add(StringDecoder.decodeString(new byte[]{}, 27));
        this.tracedNames.add(StringDecoder2.decodeString(new byte[]{}, 151));
    }

    @Override
    public void onFinish(
        Chain<Response2> chain, 
        RequestChain<Response2> task) {
        boolean traced = HttpDnsLog.traceEnabled;
        if (traced) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decodeString(new byte[]{}, 108))
              .append(task.getName());
            HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 201), sb.toString());
        }
        
        // remove, not pop, finds the finishing task by equality wherever it sits in the stack.
        this.taskStack.remove(task);
        
        if (this.tracedNames.contains(task.getName())) {
            // Assumes onStart pushed a span for this traced name; a finish with no matching start
            // makes Stack.pop throw EmptyStackException.
            DnsRecord span = this.spanStack.pop();
            if (null != span) {
                long ts = System.currentTimeMillis();
                span.setExpireTime(ts - span.getCreateTime());
                
                long duration = null != previousSpan ?
                    previousSpan.getExpireTime() : 0L;
                // expireTime holds the span's total elapsed time, and ttl is that total minus the
                // total of the last span popped before it. For example, a span that took 250 ms
                // following one that took 80 ms gets a ttl of 170.
                span.setTtl(ts - span.getCreateTime() - duration);
                
                if (traced) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decodeString(new byte[]{}, 28))
                      .append(task.getName())
                      .append(StringDecoder.decodeString(new byte[]{}, 132))
                      .append(span.getTtl());
                    HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 43), sb.toString());
                }
            }
            
            previousSpan = span;
            // Decrementing lets numbers reflect depth rather than running totals: A starts as 0,
            // nested B as 1, B finishes, and the next span C is numbered 1 again.
            this.spanCounter--;
        }
        
        // Reporting waits until every started task has finished. spans is never cleared, so a
        // later report also carries the spans sent before.
        if (this.taskStack.isEmpty() && autoReport) {
            report();
        }
    }

    @Override
    public void onStart(
        Chain<Response2> chain, RequestChain<Response2> task) {
        
        boolean traced = HttpDnsLog.traceEnabled;
        if (traced) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder2.decodeString(new byte[]{}, 193))
              .append(task.getName());
            HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 177), sb.toString());
        }
        
        this.taskStack.add(task);
        if (tracedNames.contains(task.getName())) {
            // The id is taken before the increment, so the setType below receives id + 1, the
            // nesting depth of this span.
            DnsRecord span = 
                new DnsRecord(spanCounter++, task.getName());
            // The call's request must be a PlainHttpRequest, or the cast throws
            // ClassCastException.
            PlainHttpRequest request = (PlainHttpRequest) chain.getCall().getRequest();
            Config config = chain.getCall().getConfig();
            span.setDomain(request.getHost())
                .setIp(task.getName())
                .setIsp(config.isHttps() ? StringDecoder2.decodeString(new byte[]{}, 57) : StringDecoder.decodeString(new byte[]{}, 57))
                .setIsp(request.getIsp())
                .setSign(request.getCacheKey())
                .setType(spanCounter);
            
            if (request.isBackup()) {
                span.setBackup(true);
            }
            // Only expired requests touch autoReport: a CacheFirstInterceptor task clears it and
            // any other traced task sets it. The last such start before the stack empties
            // therefore decides whether onFinish reports. Non-expired requests keep whatever value
            // was left before.
            if (request.isExpired()) {
                span.setExpired(true);
                if (task instanceof CacheFirstInterceptor) {
                    autoReport = false;
                } else {
                    autoReport = true;
                }
            }
            
            this.spanStack.add(span);
            this.spans.add(span);
        }
    }

    @Override
    public void onResult(
            Chain<Response2> chain, 
            RequestChain<Response2> task, 
            Response2 result) {

        if (this.spanStack.isEmpty()) {
            HttpDnsLog.warn(StringDecoder.decodeString(new byte[]{}, 44), StringDecoder.decodeString(new byte[]{}, 216));
            return;
        }
        
        // peek, not pop, keeps the span open for onFinish, so results from untraced tasks nested
        // inside a traced one are written onto the innermost traced span.
        DnsRecord span = this.spanStack.peek();
        if (null == result || null == span) {
            return;
        }
        span.setCname(result.getCname());
        span.setPriority(result.getPriority());
        
        // Only a ConnectInterceptor result marks the span resolved and records whether it came
        // from cache.
        if (task instanceof ConnectInterceptor) {
            span.setResolved(true);
            span.setFromCache(result.isFromCache());
        }
        
        String regionText = "";
        com.vivo.httpdns.model2.DnsRecord ipset = result.getRecord();
        if (null != ipset) {
            // Arrays.toString renders the addresses as "[x, y]". Without a record, weight is not
            // copied and the log shows an empty region.
            regionText = Arrays.toString(ipset.getIps());
            span.setRegion(regionText)
                .setWeight(result.getWeight());
        }
        
        String taskName = null != task ? 
            task.getName() : StringDecoder.decodeString(new byte[]{}, 214);
        
        if (HttpDnsLog.traceEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder2.decodeString(new byte[]{}, 78))
              .append(taskName)
              .append(StringDecoder.decodeString(new byte[]{}, 67))
              .append(result.getWeight())
              .append(StringDecoder2.decodeString(new byte[]{}, 8))
              .append(result.getPriority())
              .append(StringDecoder.decodeString(new byte[]{}, 92))
              .append(result.isFromCache())
              .append(StringDecoder2.decodeString(new byte[]{}, 43))
              .append(result.getCname())
              .append(StringDecoder.decodeString(new byte[]{}, 56))
              .append(regionText);
            HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 246), sb.toString());
        }
    }
    
    /**
     * 上报
     */
    private void report() {
        // With no collector the spans are kept but never sent; otherwise the whole list goes out
        // wrapped in one DnsResult2.
        if (null != collector) {
            DnsResult2 result = DnsResult2.create(StringDecoder2.decodeString(new byte[]{}, 68), spans);
            collector.dealEvent(result);
        }
    }
}
