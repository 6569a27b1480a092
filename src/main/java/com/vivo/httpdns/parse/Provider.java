/*
 * Contract for turning one provider's response text into a DnsRecord, given the response being
 * built, the request and the config.
 */
package com.vivo.httpdns.parse;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.response.Response2;

/**
 * Parser of one HTTPDNS provider's answer into a record.
 */
public interface Provider {

    DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String data);
}
