/*
 * Immutable pair of poll limit and enhanced flag, set once in the constructor; ContextHolder
 * builds one per call from its constant and the stored policy.
 */
package com.vivo.mobilead.antifraud.context;

/**
 * How the id request behaves: how many seconds it may wait for the environment to be ready, and whether
 * the device data it sends is the enhanced set.
 */
public class ServerConfig {

    private final int maxPollCount;
    private final boolean enhancedMode;

    public ServerConfig(int maxPollCount, boolean enhancedMode) {
        this.maxPollCount = maxPollCount;
        this.enhancedMode = enhancedMode;
    }

    public int getMaxPollCount() {
        return maxPollCount;
    }

    public boolean isEnhancedMode() {
        return enhancedMode;
    }
}
