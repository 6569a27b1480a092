package com.vivo.unionsdk.utils;

import java.util.HashSet;
import java.util.Set;

/** Lets each method through once: a second call of the same method is intercepted. */
public final class DoubleCallInterceptor {

    private static final Set<String> CALLED = new HashSet<>();

    private DoubleCallInterceptor() {
    }

    public static synchronized boolean intercept(String method) {
        return !CALLED.add(method);
    }
}
