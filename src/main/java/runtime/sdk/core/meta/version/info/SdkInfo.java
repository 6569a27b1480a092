/*
 * Builds the version string from one fixed number on every call; nothing else goes into it.
 */
package runtime.sdk.core.meta.version.info;

/**
 * The ad SDK's version: the one its requests report (RequestParams, 6151).
 */
public class SdkInfo {

    public static String getSdkVersion() {
        return String.valueOf(6151);
    }
}
