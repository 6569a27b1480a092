/*
 * Subclasses supply init(Context) and onEvent. The three-argument init ignores config and params
 * and forwards to init(Context). dealEvent serialises a result with toJson and passes the string
 * to onEvent.
 */
package com.vivo.httpdns;

import android.content.Context;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.model.DnsResult2;
import com.vivo.httpdns.params.ParamSource;

/**
 * Receives the trace report of each lookup. A subclass sends the report (as JSON) wherever it reports to.
 */
public abstract class BaseCollector {

    public abstract void init(Context context);

    public abstract void onEvent(String event);

    public void init(Context context, Config config, ParamSource params) {
        init(context);
    }

    public void dealEvent(DnsResult2 result) {
        onEvent(result.toJson());
    }
}
