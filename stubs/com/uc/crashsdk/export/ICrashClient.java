/*
 * Stand-in for the crash SDK's client interface (the crash SDK is not part of this project): what the SDK
 * tells the app around a crash. No crash SDK runs here, so nothing calls it.
 */
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onCrashRestarting(boolean restarting);

    void onAddCrashStats(String processName, int key, int count);

    void onClientProcessLogGenerated(String processName, File logFile, String logType);

    void onLogGenerated(File logFile, String logType);

    String onGetCallbackInfo(String category, boolean isNativeCrash);

    File onBeforeUploadLog(File logFile);
}
