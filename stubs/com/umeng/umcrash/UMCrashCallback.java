/*
 * Stand-in for the Umeng crash SDK's callback type, which is not part of this project: the extra text that
 * the app adds to a crash report.
 */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
