/*
 * Filters log lines and writes them to the Android log. print drops empty tags and swaps over-long
 * tags on older API levels. It then writes only when the tag is whitelisted, debug output is on,
 * or Android reports the default or given tag loggable at that priority. When the default tag is
 * loggable, it prepends the caller's class, method and line, adds the prefix and dispatches on
 * priority. The whitelist is static, so every instance shares it.
 */
package app.log;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class LogPrinter implements Printer {
    /**
     * Only the keys are checked; each value is stored as an empty string and never read here.
     */
    public static HashMap<String, String> whitelist = new HashMap<>();

    /**
     * Defaults to true, so until setDebuggable(false) is called every non-empty tag passes the
     * filter below.
     */
    public boolean debuggable = true;
    public String tagPrefix = StringDecoder.decodeString(new byte[]{}, 124);
    public String defaultTag = StringDecoder2.decodeString(new byte[]{}, 63);

    public LogPrinter(){}
    public static void addToWhitelist(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                whitelist.put(tags.get(i), "");
            }
        }
    }
    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }
    /**
     * @param priority 打印日志的优先级
     * @param tag 指定log标签
     * @param content 打印的日志内容
     */
    @Override
    public void print(int priority, String tag, String content, Throwable tr) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // API 25 及以下，标签超过 23 字节时换用固定标签
        if (Build.VERSION.SDK_INT <= 25) {
            // Log.isLoggable throws for tags over 23 characters on these levels, so the checks
            // below need the shorter tag; bytes are counted, so multibyte characters reach the
            // limit sooner.
            if (tag.getBytes().length > 23) {
                tag = StringDecoder2.decodeString(new byte[]{}, 192);
            }
        }
        boolean defaultLoggable = Log.isLoggable(defaultTag, priority);
        boolean loggable = Log.isLoggable(tag, priority);

        // Returns only when all four gates are closed; the whitelist is matched against the tag
        // after any replacement above.
        if (whitelist != null && !whitelist.containsKey(tag) && !debuggable
                && !defaultLoggable && !loggable) {
            return;
        }

        // log the place
        if (defaultLoggable) {
            // 取调用者所在的栈帧
            StackTraceElement caller = Thread.currentThread().getStackTrace()[5];
            // Frame index 5 depends on a fixed call depth from the logging call site to here, so
            // adding or removing a wrapper layer shifts which frame is reported.
            String callerClazzName = caller.getClassName();
            String callerMethodName = caller.getMethodName();
            int line = caller.getLineNumber();
            callerClazzName = callerClazzName.substring(callerClazzName
                    .lastIndexOf(StringDecoder2.decodeString(new byte[]{}, 88)) + 1);
            content = callerClazzName + StringDecoder.decodeString(new byte[]{},
                    4) + callerMethodName + StringDecoder.decodeString(new byte[]{}, 53) + line
                    + StringDecoder.decodeString(new byte[]{}, 220) + content;
        }

        // The prefix is added after the loggable checks, so those checks and the whitelist see the
        // bare tag.
        tag = tagPrefix + tag;
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, content, tr);
                break;
            case Log.DEBUG:
                Log.d(tag, content, tr);
                break;
            case Log.INFO:
                Log.i(tag, content, tr);
                break;
            case Log.WARN:
                Log.w(tag, content, tr);
                break;
            case Log.ERROR:
                Log.e(tag, content, tr);
                break;
            // Unknown priorities are written at info level and the throwable is dropped.
            default:
                Log.i(tag, content);
                break;
        }
    }
}
