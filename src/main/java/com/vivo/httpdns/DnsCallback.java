package com.vivo.httpdns;

/**
 * Asynchronous lookup callback that receives a full result object (e.g. {@link DnsResult}).
 */
public interface DnsCallback<T> extends Callback<T> {
}
