/*
 * Fixed once built: the private constructor copies the Builder's four fields, so later changes to
 * the builder don't affect an existing ConfigOptions. The Builder's setters return the builder for
 * chaining and need no set order. Anything left unset stays null, false or 0.
 */
package com.vivo.httpdns;

/**
 * Options given to {@code DnsService.init}: the app id the manager is registered under, the collector that
 * receives the lookup reports and whether the network description holds the full link name.
 */
public class ConfigOptions {

    private final String appId;
    private final BaseCollector collector;
    private final boolean networkDescription;
    private final int sensitiveFlag;

    private ConfigOptions(Builder builder) {
        this.appId = builder.appId;
        this.collector = builder.collector;
        this.networkDescription = builder.networkDescription;
        this.sensitiveFlag = builder.sensitiveFlag;
    }

    public String getAppId() {
        return appId;
    }

    public BaseCollector getCollector() {
        return collector;
    }

    public boolean getNetworkDescription() {
        return networkDescription;
    }

    public static class Builder {
        private String appId;
        private BaseCollector collector;
        private boolean networkDescription;
        private int sensitiveFlag;

        /**
         * No check is made here: a null or empty app id passes through to build.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCollector(BaseCollector collector) {
            this.collector = collector;
            return this;
        }

        public Builder setNetworkDescription(boolean networkDescription) {
            this.networkDescription = networkDescription;
            return this;
        }

        public Builder setSensitiveFlag(int sensitiveFlag) {
            this.sensitiveFlag = sensitiveFlag;
            return this;
        }

        /**
         * Each build copies the builder's current state, so one builder can produce several option
         * sets.
         */
        public ConfigOptions build() {
            return new ConfigOptions(this);
        }
    }
}
