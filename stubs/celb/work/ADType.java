package celb.work;

/** Stand-in for the celb ad SDK's ad types (the celb SDK is not part of this project). */
public enum ADType {
    Banner, Interstitial, Video
}
