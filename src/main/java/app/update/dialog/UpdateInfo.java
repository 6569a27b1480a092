/*
 * Holds update metadata read from a string map. Text fields default to an empty string when their
 * key is absent. The three numeric fields are parsed from the map value or from a default string.
 * With a null map every field keeps its Java default: null, 0 or false. forceUpdate and downloaded
 * are never read from the map and change only through their setters.
 */
package app.update.dialog;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import java.util.HashMap;

public class UpdateInfo {
    public String apkUrl;
    /**
     * Set by the dialog task according to whether a stored APK file exists.
     */
    public boolean downloaded;
    public boolean forceUpdate;
    public String checksum;
    public int latestVersion;
    public int minVersion;
    public int fileSize;
    public String versionName;
    /**
     * Kept as text, so callers parse it themselves.
     */
    public String updateType;
    public String description;

    public UpdateInfo(HashMap<String, String> map) {
        if (map != null) {
            this.versionName = getValueOrDefault(map,
                    StringDecoder2.decodeString(new byte[]{},
                            15), "");
            this.apkUrl = getValueOrDefault(map,
                    StringDecoder.decodeString(new byte[]{}, 
                            244), "");
            this.description = getValueOrDefault(map, 
                    StringDecoder2.decodeString(new byte[]{}, 
                            212), "");
            this.updateType = getValueOrDefault(map, 
                    StringDecoder.decodeString(new byte[]{}, 
                            28), "");
            this.checksum = getValueOrDefault(map, 
                    StringDecoder.decodeString(new byte[]{}, 
                            22), "");
            // A non-numeric value, or a key mapped to null, makes parseInt throw
            // NumberFormatException out of the constructor.
            this.latestVersion = Integer.parseInt(getValueOrDefault(map, 
                                        StringDecoder2.decodeString(new byte[]{}, 
                                                                    239), 
                                        StringDecoder.decodeString(new byte[]{}, 15)));
            this.minVersion = Integer.parseInt(getValueOrDefault(map, 
                                        StringDecoder2.decodeString(new byte[]{}, 
                                                                    132),
                                        StringDecoder.decodeString(new byte[]{}, 12)));
            this.fileSize = Integer.parseInt(getValueOrDefault(map, 
                                        StringDecoder2.decodeString(new byte[]{}, 
                                                                112),
                                        StringDecoder.decodeString(new byte[]{}, 252)));
        }
    }

    /**
     * Uses containsKey rather than a null check, so a key present with a null value returns null,
     * not the default.
     */
    public final String getValueOrDefault(HashMap<String, String> map, String key, String defaultValue) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        return defaultValue;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getChecksum() {
        return checksum;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getFileSize() {
        return fileSize;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDelay(long delay) {
    }
}
