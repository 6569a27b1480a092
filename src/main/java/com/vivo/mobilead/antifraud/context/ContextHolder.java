/*
 * Builds a new ServerConfig on each call from the fixed poll limit and whatever policy is stored
 * at that moment.
 */
package com.vivo.mobilead.antifraud.context;

import com.vivo.mobilead.antifraud.context.policy.PolicyManager;

/**
 * Hands out the id request's {@link ServerConfig}: it waits up to {@link #MAX_POLL_COUNT} seconds for the
 * environment, and sends the enhanced device data while the server's policy asks for it.
 */
public class ContextHolder {

    public static final int MAX_POLL_COUNT = 3;
    private static final ContextHolder INSTANCE = new ContextHolder();

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public ServerConfig getConfig() {
        // The enhanced flag is read now, so a policy saved after this call only affects configs
        // built later.
        return new ServerConfig(MAX_POLL_COUNT, PolicyManager.getInstance().isEnhancedMode());
    }
}
