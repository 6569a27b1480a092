/*
 * Supplies fallback IPs configured for a host. A forbidden config returns -2 and a disabled
 * guarantee returns -33, both without consulting later handlers. A missing IP list gives -32 and a
 * list with no allowed IP gives -31. In those two cases the failure is logged, and the next
 * handler's response is returned instead when one exists. Success builds a record from the allowed
 * IPs and returns status 30 with flag 8.
 */
package com.vivo.httpdns.request.interceptor;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.text.TextUtils;

import com.vivo.httpdns.model2.DnsRecord;
import com.vivo.httpdns.chain.RequestChain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.request.ChainHandler;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.response.Response2;
import com.vivo.httpdns.util.DnsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuaranteedIpInterceptor extends ChainHandler<Response2> {

    private static final String TAG = null;

    public GuaranteedIpInterceptor() {
        super(StringDecoder.decodeString(new byte[]{}, 37));
    }

    @Override
    public Response2 intercept(RequestChain.Chain<Response2> chain) throws IOException {
        Config config = chain.getCall().getConfig();
        String host = chain.getCall().getRequest().getHost();
        Response2 response;
        // The forbidden check comes before the enable flag and returns -2 without logging.
        if (config.isForbiden()) {
            response = new Response2.Builder(chain, this).setStatus(-2).setMessage(StringDecoder2.decodeString(new byte[]{}, 19)).build();
        } else if (!config.isIpGuaranteedEnable()) {
            String message = StringDecoder.decodeString(new byte[]{}, 62);
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 77), message);
            }
            // A disabled guarantee also ends here. Unlike the -32 and -31 cases below, the chain
            // is not continued.
            response = new Response2.Builder(chain, this).setStatus(-33).setMessage(message).build();
        } else {
            final String guaranteedIps = config.getGuaranteedIps(host);
            final String message;
            // TextUtils.isEmpty treats both null and "" as empty, so a host with no configured
            // entry gives -32.
            if (TextUtils.isEmpty(guaranteedIps)) {
                message = StringDecoder.decodeString(new byte[]{}, 17);
                response = new Response2.Builder(chain, this).setStatus(-32).setMessage(message).build();
            } else {
                // String.split treats the separator as a regex and drops trailing empty strings,
                // so a value made only of separators yields an empty array and falls through to
                // -31.
                final String[] tem = guaranteedIps.split(StringDecoder2.decodeString(new byte[]{}, 101));
                if (tem.length > 0) {
                    final List<String> doubtIps = new ArrayList();
                    for (String apiIp : tem) {
                        // Each IP is kept only when DnsUtils.isAllowed accepts it against the
                        // configured error IPs or patterns. The ArrayList keeps the configured
                        // order.
                        if (DnsUtils.isAllowed(apiIp, config.getErrorIpsOrRegexs())) {
                            doubtIps.add(apiIp);
                        }
                    }
                    if (doubtIps.size() > 0) {
                        final DnsRecord dnsRecord = DnsRecord.createWithIps(host, (String[]) doubtIps.toArray(new String[doubtIps.size()]));
                        String message2 = StringDecoder.decodeString(new byte[]{}, 194) + host + StringDecoder2.decodeString(new byte[]{}, 149) + doubtIps;
                        if (HttpDnsLog.logEnabled) {
                            HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 93), message2);
                        }
                        // A success returns at once, so later handlers are not called.
                        return new Response2.Builder(chain, this).success(true).setStatus(30).dnsRecord(dnsRecord).setFlags(8).setMessage(message2).build();
                    }
                }
                // Reached when the split produced nothing or every entry was rejected by the
                // filter.
                message = StringDecoder.decodeString(new byte[]{}, 165);
                response = new Response2.Builder(chain, this).setStatus(-31).setMessage(message).build();
            }
            boolean logEnabled = HttpDnsLog.logEnabled;
            if (logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 251), message);
            }
            // When a next handler exists, its response replaces the local -32 or -31 one.
            // Otherwise the local failure response is returned.
            if (chain.next() != null) {
                if (logEnabled) {
                    HttpDnsLog.warn(StringDecoder2.decodeString(new byte[]{}, 105), StringDecoder2.decodeString(new byte[]{}, 222) + chain.next().getName() + StringDecoder.decodeString(new byte[]{}, 24));
                }
                // An IOException from proceed propagates out of intercept.
                response = chain.proceed();
            }
        }
        return response;
    }
}
