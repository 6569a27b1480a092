package com.vivo.mobilead.nativead;

/**
 * Stand-in for the ad SDK's public self-rendered native ad request parameters (the ad network's SDK is not part
 * of this project): the ad position. Built with {@link Builder}.
 */
public class NativeAdParams {

    private final String positionId;

    private NativeAdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(positionId);
        }
    }
}
