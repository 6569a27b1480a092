/*
 * Parses a plain-text answer into a record for the requested host. The text is split on one
 * separator: the first field is split again into addresses, and the second, if present, is parsed
 * as an integer TTL.
 */
package com.vivo.httpdns.parse;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.response.Response2;

public class TextResponseParser implements Provider {
    private final String defaultValue = StringDecoder2.decodeString(new byte[]{}, 72);

    public TextResponseParser() {
    }

    @Override
    public DnsRecord parse(Response2 response, HttpRequest2 request, Config config, String textData) {
        if (!TextUtils.isEmpty(textData)) {
            // Any non-empty body marks the request as answered before parsing, whether or not the
            // parse succeeds.
            request.markResponseReceived();
        }

        if (!TextUtils.isEmpty(textData)) {
            String[] splitDatas = textData.split(StringDecoder2.decodeString(new byte[]{}, 208));
            int length = 0;
            // A missing or unparsable second field leaves the TTL at 0; a parse failure is logged
            // rather than thrown.
            if (splitDatas.length > 1) {
                try {
                    length = Integer.parseInt(splitDatas[1]);
                } catch (Throwable e) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.error(StringDecoder.decode(new byte[]{}, 76), StringDecoder2.decodeString(new byte[]{}, 15), e);
                    }
                }
            }

            // Fields past the second are ignored; String.split treats both separators as regular
            // expressions.
            return DnsRecord.createWithTtl(request.getHost(), splitDatas[0].split(StringDecoder2.decodeString(new byte[]{}, 58)), length);
        } else {
            return DnsRecord.createWithHost(request.getHost());
        }
    }
}
