package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the ad SDK's public ad request parameters (the ad network's SDK is not part of this
 * project): the ad position, the tag appended to reports, the express ad width in dp (-1: not set) and
 * the video play policy. Built with {@link Builder}.
 */
public class AdParams {

    private final String positionId;
    private final String sourceAppend;
    private final int nativeExpressWidth;
    private final int videoPolicy;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
        sourceAppend = builder.sourceAppend;
        nativeExpressWidth = builder.nativeExpressWidth;
        videoPolicy = builder.videoPolicy;
    }

    public String getSourceAppend() {
        return sourceAppend;
    }

    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public int getVideoPolicy() {
        return videoPolicy;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;
        private String sourceAppend = "";
        private int nativeExpressWidth = -1;
        private int videoPolicy;
        private int fetchTimeout;
        private int splashOrientation;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        /** How long a splash load may take, in milliseconds. */
        public Builder setFetchTimeout(int fetchTimeout) {
            // The stub only keeps this in the builder: build never copies it into AdParams, so
            // nothing reads it, whereas the SDK applies it to the splash load.
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        /** 1: portrait, 2: landscape. */
        public Builder setSplashOrientation(int splashOrientation) {
            // This is kept only in the builder and dropped by build, so this stub ignores it,
            // whereas the SDK uses it to lay out the splash ad.
            this.splashOrientation = splashOrientation;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
