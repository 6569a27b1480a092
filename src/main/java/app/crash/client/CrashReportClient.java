/*
 * Implements the crash SDK's client callbacks. Most callbacks only write debug log lines;
 * onLogGenerated also forwards its string argument to an event reporter. onGetCallbackInfo reads
 * three static fields from a class looked up by name through reflection: a list, a UMCrashCallback
 * and a Context. It then compares the requested key s with three decoded constants. Depending on
 * the match, it returns a JSON document built from the list, the output of a private static method
 * called with that context, or the callback's text, shortened when it exceeds 256 bytes. Any other
 * key or any failure gives null.
 */
package app.crash.client;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.AppLogger;
import app.analytics.umeng.UmengEventReporter;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportClient implements ICrashClient {
    @Override
    public void onCrashRestarting(boolean b) {
        // Logs the restart flag after a decoded prefix.
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 105), StringDecoder2.decodeString(new byte[]{}, 7) + b);
    }

    @Override
    public void onAddCrashStats(String s, int i, int i2) {
        // All three stats arguments go into one debug message, joined by decoded separators.
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 253), StringDecoder2.decodeString(new byte[]{}, 177) + s + StringDecoder.decodeString(new byte[]{}, 74) + i + StringDecoder2.decodeString(new byte[]{}, 25) + i2);
    }

    /**
     * Nothing is done with the client-process log.
     */
    @Override
    public void onClientProcessLogGenerated(String s, File file, String s2) {
    }

    @Override
    public void onLogGenerated(File file, String s) {
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 57), StringDecoder2.decodeString(new byte[]{}, 109) + s + StringDecoder2.decodeString(new byte[]{}, 26) + file.toString());
        // Only the string argument is forwarded, not the file.
        UmengEventReporter.sendDebugEvent(s);
    }

    @Override
    public String onGetCallbackInfo(String s, boolean z) {
        ArrayList list;
        try {
            // Reads the crash agent's private static state via reflection
            Class<?> cls = Class.forName(StringDecoder.decodeString(new byte[]{}, 47));
            // The fields are read with get(null), so they must be static; an instance field would
            // throw here, and the outer catch would turn that into null.
            Field declaredField = cls.getDeclaredField(StringDecoder2.decodeString(new byte[]{}, 169));
            declaredField.setAccessible(true);
            list = (ArrayList) declaredField.get(null);
            Field declaredField2 = cls.getDeclaredField(StringDecoder2.decodeString(new byte[]{}, 94));
            declaredField2.setAccessible(true);
            UMCrashCallback callback = (UMCrashCallback) declaredField2.get(null);
            Field declaredField3 = cls.getDeclaredField(StringDecoder2.decodeString(new byte[]{}, 177));
            declaredField3.setAccessible(true);
            Context context = (Context) declaredField3.get(null);
            // A null list already throws at list.size() here and ends in the outer catch with
            // null. A null callback or context is only printed as "null".
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 137), StringDecoder.decodeString(new byte[]{}, 137) + list.size() + StringDecoder2.decodeString(new byte[]{}, 8) + callback + StringDecoder.decodeString(new byte[]{}, 53) + context);
            // The constant is on the left of equals, so a null s matches no branch and gets null.
            if (StringDecoder2.decodeString(new byte[]{}, 136).equals(s)) {
                String result;
                try {
                    // An empty list yields null rather than JSON with an empty array.
                    if (list == null || list.size() <= 0) {
                        return null;
                    }
                    // Example: a list of "a", null, "b" gives an array of two one-key objects,
                    // holding "a" and "b"; null entries are skipped.
                    JSONObject json = new JSONObject();
                    json.put(StringDecoder2.decodeString(new byte[]{}, 144), 0);
                    json.put(StringDecoder.decodeString(new byte[]{}, 75), StringDecoder.decodeString(new byte[]{}, 161));
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        String entry = (String) list.get(i);
                        if (entry != null) {
                            JSONObject item = new JSONObject();
                            item.put(StringDecoder2.decodeString(new byte[]{}, 143), entry);
                            items.put(item);
                        }
                    }
                    json.put(StringDecoder.decodeString(new byte[]{}, 188), items);
                    result = json.toString();
                } catch (Throwable th) {
                    return null;
                }
                // Log.i is guarded separately, so a logging failure cannot discard a built result.
                try {
                    Log.i(StringDecoder2.decodeString(new byte[]{}, 163), StringDecoder2.decodeString(new byte[]{}, 42) + result);
                } catch (Throwable th) {
                }
                return result;
            } else if (StringDecoder2.decodeString(new byte[]{}, 3).equals(s)) {
                // The lookup needs a method taking exactly one Context; it is invoked as static
                // with a null receiver, and its result is cast to String.
                Method declaredMethod = cls.getDeclaredMethod(StringDecoder2.decodeString(new byte[]{}, 68), Context.class);
                declaredMethod.setAccessible(true);
                String info = (String) declaredMethod.invoke(null, context);
                AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 93), StringDecoder2.decodeString(new byte[]{}, 228) + info);
                return info;
            } else if (StringDecoder.decodeString(new byte[]{}, 125).equals(s)) {
                if (callback != null) {
                    String callbackInfo = callback.onCallback();
                    if (callbackInfo == null) {
                        return null;
                    }
                    // trim is used only for measuring. Example: 300 bytes exceeds 256, so the text
                    // goes to splitByByte with limit 256; exactly 256 bytes is returned as is,
                    // untrimmed.
                    return callbackInfo.trim().getBytes().length > 256 ? UMCrashUtils.splitByByte(callbackInfo, 256) : callbackInfo;
                }
                return null;
            } else {
                return null;
            }
        } catch (Throwable e) {
            // Catches every Throwable, including missing classes, fields or methods and failed
            // casts.
            e.printStackTrace();
            AppLogger.logVerbose(StringDecoder.decodeString(new byte[]{}, 61), StringDecoder2.decodeString(new byte[]{}, 205) + e);
            return null;
        }
    }

    @Override
    public File onBeforeUploadLog(File file) {
        // The same file is returned, so the log is passed on unchanged.
        return file;
    }
}
