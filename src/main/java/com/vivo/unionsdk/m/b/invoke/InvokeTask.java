/*
 * Stores a reflected method with its arguments and later calls it on a given target, logging the
 * outcome and sending failures to the crash handler.
 */
package com.vivo.unionsdk.m.b.invoke;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.utils.LOG;

import java.lang.reflect.Method;

/**
 * a deferred method call replayed on the sdk client
 */
public class InvokeTask {
    private Method method;
    private Object[] args;

    public InvokeTask(Method method, Object[] args) {
        this.method = method;
        this.args = args;
    }

    public void invoke(Object target) {
        Throwable error = null;
        try {
            // Any throwable, including the wrapper reflection throws for an exception inside the
            // method, is kept for reporting below.
            method.invoke(target, args);
        } catch (Throwable e) {
            error = e;
        }
        if (error == null) {
            String tag = StringDecoder.decode(new byte[]{}, 249);
            try {
                // A successful call only logs the method name and returns; if logging itself
                // throws, that error falls through to the failure path.
                LOG.d(tag, StringDecoder.decode(new byte[]{}, 104) + method.getName());
                return;
            } catch (Throwable e) {
                error = e;
            }
        }
        String stackTrace = StringDecoder2.decodeString(new byte[]{}, 209) + method.getName();
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 39), stackTrace);
        // Failures of one method, identified by a decoded name, are logged but not sent to the
        // crash handler.
        if (!StringDecoder.decode(new byte[]{}, 38).equals(method.getName())) {
            SdkClientManager.getInstance().getProxy().onCrash(error);
        }
    }
}
