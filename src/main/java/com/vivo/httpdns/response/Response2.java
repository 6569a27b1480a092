/*
 * Holds the outcome of one handler of the lookup chain. It is built through Builder, which writes
 * the fields directly and, on build, records the response on the chain as that handler's result.
 * The record comes either ready-made through dnsRecord or from a provider's parser through setIps.
 * Flags given to the builder are applied only when build runs, so they mark whatever record is set
 * by then. The chainable setters on Response2 itself change a response after it is built.
 */
package com.vivo.httpdns.response;

import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.parse.Provider;

/**
 * The answer of a handler of the lookup chain: a code (e.g. 10 = cache, 20 = system DNS, 30 = guaranteed
 * addresses; below 0 = failed), a message, the HTTP status of the server, and the record it found.
 */
public class Response2 {

    private static final String TAG = "Response";

    private int code;
    private String message;
    /**
     * Holds the server's HTTP status; setType writes it, while setStatus writes code.
     */
    private int statusCode;
    private boolean success;
    private boolean fromCache;
    private String isp;
    private String cname;
    private int priority;
    private int weight;
    private DnsRecord record;

    public DnsRecord getRecord() {
        return record;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getCname() {
        return cname;
    }

    public int getPriority() {
        return priority;
    }

    public int getWeight() {
        return weight;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public Response2 setStatus(int code) {
        this.code = code;
        return this;
    }

    public Response2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public Response2 setType(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /** Marks the record with the kind of lookup that found it (2 = system DNS, 4 = HTTP, 8 = guaranteed). */
    public Response2 setFlags(int flags) {
        // Without a record the flags are dropped; nothing keeps them for a record set later.
        if (record != null) {
            record.updateStatus(flags);
        }
        return this;
    }

    public Response2 setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
        return this;
    }

    public Response2 log() {
        // The message is only built when logging is on.
        if (HttpDnsLog.logEnabled) {
            HttpDnsLog.info(TAG, "code " + code + ", status " + statusCode + ", " + message
                    + (record != null ? ", " + record : ""));
        }
        return this;
    }

    public static class Builder {

        private final RequestChain.Chain<Response2> chain;
        private final RequestChain<Response2> handler;
        private final Response2 response = new Response2();
        /**
         * Zero means no flags, and build then leaves the record's status alone.
         */
        private int flags;

        public Builder(RequestChain.Chain<Response2> chain, RequestChain<Response2> handler) {
            this.chain = chain;
            this.handler = handler;
        }

        public Builder setStatus(int code) {
            response.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            response.message = message;
            return this;
        }

        public Builder setType(int statusCode) {
            response.statusCode = statusCode;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            response.fromCache = fromCache;
            return this;
        }

        public Builder success(boolean success) {
            response.success = success;
            return this;
        }

        public Builder dnsRecord(DnsRecord record) {
            response.record = record;
            return this;
        }

        /** Makes the record from the server's text with the provider's parser. */
        public Builder setIps(String data, Provider provider) {
            HttpRequest2 request = chain.getCall().getRequest();
            Config config = chain.getCall().getConfig();
            // The parser gets the response being built plus the call's request and config; the
            // record it returns replaces any set earlier through dnsRecord.
            response.record = provider.parse(response, request, config, data);
            return this;
        }

        /** The response, recorded on the chain as the handler's result. */
        public Response2 build() {
            // Flags go on only after the record is in place, so setIps or dnsRecord must come
            // before build; for example, setFlags(4) with no record marks nothing.
            if (flags != 0) {
                response.setFlags(flags);
            }
            // Each call records this response on the chain again, replacing that executor's
            // earlier result.
            chain.onResult(handler, response);
            return response;
        }
    }
}
