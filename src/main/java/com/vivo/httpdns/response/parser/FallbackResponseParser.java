/*
 * Parses an answer that is just a list of addresses; only the request's host and the text are
 * used, and the response and config are ignored.
 */
package com.vivo.httpdns.response.parser;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.parse.Provider;
import com.vivo.httpdns.response.Response2;

/**
 * Parser for a provider of a type that has no parser of its own: the answer is the plain list of the
 * host's addresses, separated by commas, semicolons or white space.
 */
public class FallbackResponseParser implements Provider {

    @Override
    public DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String data) {
        // Null, empty or blank text gives a record with the host and no addresses.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
            return DnsRecord.createWithHost(request.getHost());
        }
        return DnsRecord.createWithIps(request.getHost(), data.trim().split("[,;\\s]+"));
    }
}
