/*
 * Immutable reporting settings built from a mutable Builder. Callers chain setters on the Builder,
 * then build() passes it to the constructor, which copies the enabled and trace flags into final
 * fields.
 */
package app.analytics;

public final class AnalyticsConfig {
    public final boolean enabled;
    public final boolean traceEnabled;

    public AnalyticsConfig(Builder builder) {
        this.enabled = Builder.isEnabled(builder);
        Builder.isUsageReport(builder);
        Builder.isLocationReport(builder);
        Builder.isDeviceReport(builder);
        Builder.isCrashReport(builder);
        this.traceEnabled = Builder.isTraceEnabled(builder);
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean getTraceEnabled() {
        return this.traceEnabled;
    }

    /**
     * Defaults leave reporting off until setEnabled(true) is called, while every report category
     * and tracing start on. The disable methods only switch a category off, and there is no setter
     * that turns one back on.
     */
    public static final class Builder {
        public boolean enabled = false;
        public boolean usageReport = true;
        public boolean locationReport = true;
        public boolean deviceReport = true;
        public boolean crashReport = true;
        public boolean traceEnabled = true;

        /**
         * These static accessors take the builder explicitly, and the AnalyticsConfig constructor
         * reads the builder through them.
         */
        public static boolean isUsageReport(Builder builder) {
            return builder.usageReport;
        }

        public static boolean isTraceEnabled(Builder builder) {
            return builder.traceEnabled;
        }

        public static boolean isDeviceReport(Builder builder) {
            return builder.deviceReport;
        }

        public static boolean isLocationReport(Builder builder) {
            return builder.locationReport;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static boolean isCrashReport(Builder builder) {
            return builder.crashReport;
        }

        /**
         * Each call makes a new config from the builder's current values, because the constructor
         * copies primitives into final fields. Later changes to the builder do not affect configs
         * already built.
         */
        public AnalyticsConfig build() {
            return new AnalyticsConfig(this);
        }

        public Builder setEnabled(boolean z) {
            this.enabled = z;
            return this;
        }

        public Builder disableUsageReport() {
            this.usageReport = false;
            return this;
        }

        public Builder disableCrashReport() {
            this.crashReport = false;
            return this;
        }
    }
}
