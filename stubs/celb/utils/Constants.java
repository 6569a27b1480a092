package celb.utils;

/** Stand-in for the celb ad SDK's constants (the celb SDK is not part of this project). */
public final class Constants {

    /** The reward video's ad type. */
    public static final String AD_REWARD_VIDEO = "rewardvideo";
    /** The cache key under which the game marks that a reward video was asked for. */
    public static final String Keys = "ad_key";

    private Constants() {
    }
}
