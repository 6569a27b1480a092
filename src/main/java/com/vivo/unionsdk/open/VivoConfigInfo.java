/*
 * Carries start-up settings as fields and round-trips them through a string map, with appendToMap
 * writing four of them and fromMap reading them back. Defaults apply when a key is missing:
 * privacy passed, app type -1, empty process name. The init callback has no place in the map and
 * travels only through its setter.
 */
package com.vivo.unionsdk.open;

import java.util.Map;

/** How the game starts the SDK: whether the player agreed to the privacy terms, the app type, the process. */
public class VivoConfigInfo {

    private boolean passPrivacy = true;
    private int appType = -1;
    private String processName = "";
    private boolean selfCheck;
    /**
     * Not written by appendToMap or read by fromMap.
     */
    private InitCallback initCallback;

    public boolean isPassPrivacy() {
        return passPrivacy;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getProcessName() {
        return processName;
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /** Writes the settings into the parameters handed to the SDK's client. */
    public void appendToMap(Map<String, String> map) {
        map.put("passPrivacy", String.valueOf(passPrivacy));
        map.put("appType", String.valueOf(appType));
        map.put("processName", processName);
        map.put("selfCheck", String.valueOf(selfCheck));
    }

    /** Reads the settings back from those parameters. */
    public void fromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        if (map.containsKey("passPrivacy")) {
            // Any value other than "true" (case ignored), null included, sets this to false.
            passPrivacy = Boolean.parseBoolean(map.get("passPrivacy"));
        }
        if (map.containsKey("appType")) {
            // A non-numeric value throws NumberFormatException here, after passPrivacy has already
            // been updated.
            appType = Integer.parseInt(map.get("appType"));
        }
        // A null processName keeps the previous value, so it never becomes null.
        if (map.get("processName") != null) {
            processName = map.get("processName");
        }
        // Unlike the others, a missing selfCheck key resets it to false, since parseBoolean(null)
        // is false.
        selfCheck = Boolean.parseBoolean(map.get("selfCheck"));
    }
}
