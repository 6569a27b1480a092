/*
 * Routes log calls through one formatting and delivery path: each public level method passes a
 * numeric Android priority to logChunked, which prefixes the message and splits it into chunks,
 * and printLog then sends each chunk to LogProxy and to an optional FileLogger. Switches read once
 * from system properties at class load decide which prefixes appear, whether verbose and debug
 * chunks reach the console, and the size limit for the file logger. init must run before the file
 * writer exists and before processName holds anything other than an empty string. The writer and
 * the debuggable flag are static state shared by every caller.
 */
package com.vivo.httpdns.log;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vivo.httpdns.util.SystemPropertyReader;

import sdk.log.LogProxy;

import java.io.File;

public final class HttpDnsLog {
    /**
     * Stays empty until init receives a non-null context, so messages logged earlier get an empty
     * process segment when that prefix is on.
     */
    private static String processName = "";

    private static final String CONFIG_DEFAULT = StringDecoder2.decode(new byte[]{}, 222);
    private static final String CONFIG_SET = StringDecoder2.decode(new byte[]{}, 174);
    private static final String CONFIG_FILE = StringDecoder.decode(new byte[]{}, 249);
    private static final String CONFIG_DEBUG = StringDecoder.decode(new byte[]{}, 16);
    private static final String CONFIG_TRACE = StringDecoder2.decode(new byte[]{}, 49);
    private static final String CONFIG_SIZE = StringDecoder2.decode(new byte[]{}, 71);
    private static final String CONFIG_CONSOLE = StringDecoder2.decode(new byte[]{}, 95);
    private static final String CONFIG_THREAD = StringDecoder2.decode(new byte[]{}, 81);
    private static final String CONFIG_PROCESS = StringDecoder2.decode(new byte[]{}, 209);
    private static final String TAG_PREFIX = StringDecoder.decode(new byte[]{}, 100);

    /**
     * True only when the property read by SystemPropertyReader equals a fixed decoded value; it
     * gates console output for priorities 2 and 3 only.
     */
    private static final boolean consoleEnabled = StringDecoder2.decode(new byte[]{}, 75).equals(
            SystemPropertyReader.getPropertyOrDefault(StringDecoder2.decode(new byte[]{}, 39),
                    StringDecoder2.decode(new byte[]{}, 4)));
    /**
     * Besides feeding logEnabled, this lets init create the file writer without forceInit.
     */
    private static final boolean fileLogEnabled = SystemPropertyReader.getBooleanProperty(StringDecoder.decode(new byte[]{}, 82), false);
    /**
     * Defaults to -1, which init raises to the 5 MB minimum.
     */
    private static final int maxFileSizeMb = SystemPropertyReader.getIntProperty(StringDecoder.decode(new byte[]{}, 170), -1);
    private static final boolean showCallerTag = SystemPropertyReader.getBooleanProperty(StringDecoder2.decode(new byte[]{}, 218), true);
    private static final boolean showThreadInfo = SystemPropertyReader.getBooleanProperty(StringDecoder2.decode(new byte[]{}, 165), true);
    private static final boolean showProcessName = SystemPropertyReader.getBooleanProperty(StringDecoder.decode(new byte[]{}, 219), true);
    /**
     * True only when the property's value equals the key string itself; a missing property yields
     * the default, which leaves the flag false.
     */
    public static final boolean configFlag = SystemPropertyReader.getPropertyOrDefault(StringDecoder.decode(new byte[]{}, 2),
                                            StringDecoder2.decode(new byte[]{}, 222))
                                            .equals(StringDecoder.decode(new byte[]{}, 2));
    /**
     * Assigned in the static block below, because it depends on configFlag, consoleEnabled and
     * fileLogEnabled already being set.
     */
    public static final boolean logEnabled;
    
    public static final boolean traceEnabled = SystemPropertyReader.getPropertyOrDefault(StringDecoder2.decode(new byte[]{}, 72),
                                               StringDecoder.decode(new byte[]{}, 71)).equals(StringDecoder.decode(new byte[]{}, 16));

    public static void info(String tag, String message, Throwable throwable) {
        logChunked(4, tag, message, throwable);
    }

    /**
     * Every level method ends here. The message is prefixed once before splitting, so only the
     * first chunk carries the caller, process and thread prefixes, and the throwable is passed
     * with every chunk.
     */
    private static void logChunked(int priority, String tagPrefix, String message, Throwable throwable) {
        // buildLogMessage receives the caller's tag before the tag is replaced on the next line,
        // so the original tag stays in the message text.
        message = buildLogMessage(tagPrefix, message);
        // With caller tags shown, every chunk is logged under one fixed decoded tag instead of the
        // caller's tag.
        if (showCallerTag) {
            tagPrefix = StringDecoder2.decode(new byte[]{}, 8);
        }
        // Emit the message in chunks of at most 4000 characters
        int chunkSize = 4000;
        int index = 0;
        // A 9500-character message prints as 0–4000, 4000–8000 and 8000–9500. If every prefix is
        // off and the message is empty, nothing is printed.
        while (index < message.length()) {
            if (message.length() > index + chunkSize) {
                printLog(priority, tagPrefix, message.substring(index, index + chunkSize), throwable);
            } else {
                printLog(priority, tagPrefix, message.substring(index), throwable);
            }
            index += chunkSize;
        }
    }

    public static void verbose(String tag, String message) {
        logChunked(2, tag, message, null);
    }

    /**
     * Each prefix is added only when its switch is on. A null message is appended by StringBuilder
     * as the text "null".
     */
    private static String buildLogMessage(String tagPrefix, String message) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append(showCallerTag ? StringDecoder.decode(new byte[]{}, 97) + tagPrefix + StringDecoder.decode(new byte[]{}, 102) : "");
        logMessage.append(showProcessName ? StringDecoder.decode(new byte[]{}, 199) + processName + StringDecoder2.decode(new byte[]{}, 55) : "");
        logMessage.append(showThreadInfo ? StringDecoder2.decode(new byte[]{}, 15)
                                          + Thread.currentThread().getId() 
                                          + StringDecoder.decode(new byte[]{}, 237)
                                          + Thread.currentThread().getName() 
                                          + StringDecoder.decode(new byte[]{}, 14) : "");
        logMessage.append(message);
        return logMessage.toString();
    }


    static {
        // logEnabled becomes true only when configFlag holds and at least one of console or file
        // logging is enabled.
        boolean tempLogEnabled = false;
        if (configFlag) {
             boolean b = fileLogEnabled;
            tempLogEnabled = consoleEnabled || b;
        }
        logEnabled = tempLogEnabled;
    }
    
    /**
     * Set only by init from the application flags; it stays false if init is never called with a
     * context.
     */
    private static boolean debuggable = false;

    public static void debug(String tag, String message) {
        logChunked(3, tag, message, null);
    }

    public static void warn(String tag, String message) {
        logChunked(5, tag, message, null);
    }

    /**
     * Reads the writer into a local once and reports whether a writer existed to flush.
     */
    public static boolean flush() {
        FileLogger writer = fileWriter;
        if (writer != null) {
            writer.flushLogs();
            return true;
        }
        return false;
    }

    /**
     * Records debuggable and the short process name, then creates at most one file writer. The
     * null check in the locked block stops concurrent callers from creating two writers.
     */
    public static void init(@NonNull Context context, boolean forceInit) {
        if (context != null) {
            debuggable = isAppDebuggable(context);
        }
        if (context == null) {
            return;
        }
        // Uses the application context, so the writer does not keep a shorter-lived context such
        // as an Activity.
        context = context.getApplicationContext();
        String tempProcessName = context.getPackageName();
        // An index of 0 or -1 keeps the whole package name, so a separator at the very start is
        // not stripped.
        int index = tempProcessName.lastIndexOf(StringDecoder.decode(new byte[]{}, 84));
        if (index > 0) {
            processName = tempProcessName.substring(index + 1);
        } else {
            processName = tempProcessName;
        }

        // forceInit enables the file log even when the property leaves it off.
        if (fileLogEnabled || forceInit) {
            synchronized (HttpDnsLog.class) {
                if (fileWriter == null) {
                    File logDir = context.getExternalFilesDir(StringDecoder2.decode(new byte[]{73, 108, 89, 105, 85, 110, 56, 98,
                            100, 81, 89, 114, 82, 121, 104, 80, 10}, 74));
                    // Returns without a writer when external storage yields no directory or the
                    // directory cannot be created; a later init call can try again.
                    if (logDir == null || (!logDir.exists() && !logDir.mkdirs())) {
                        return;
                    }
                    fileWriter = new FileLogger(new File(logDir, StringDecoder.decode(new byte[]{}, 210)), processName);
                    // Clamp the maximum log size to 5..100 MB
                    fileWriter.setMaxFileSize(1024 * 1024 * (maxFileSizeMb < 5 ? 5 : ((long) (maxFileSizeMb > 100 ? 100 : maxFileSizeMb))));
                }
            }
        }
    }

    /**
     * Any exception while reading the application info leaves the result false.
     */
    private static boolean isAppDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE.
            debuggable = (context.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            if (logEnabled) {
                info(StringDecoder2.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 147), e);
            }
        }
        if (logEnabled) {
            info(StringDecoder2.decode(new byte[]{}, 67), StringDecoder2.decode(new byte[]{}, 167) + debuggable);
        }
        return debuggable;
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        logChunked(2, tag, message, throwable);
    }

    /**
     * Declared after the static block, but it is only assigned in init, so the null initializer
     * cannot overwrite a writer created earlier.
     */
    private static FileLogger fileWriter = null;

    public static void debug(String tag, String message, Throwable throwable) {
        logChunked(3, tag, message, throwable);
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void info(String tag, String message) {
        logChunked(4, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        logChunked(6, tag, message, throwable);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        logChunked(5, tag, message, throwable);
    }

    /**
     * Priorities 2 to 6 match android.util.Log VERBOSE through ERROR; any other value returns
     * without logging.
     */
    private static void printLog(int priority, String tag, String message, Throwable throwable) {
        Exception tempException;
        switch (priority) {
            case 2:
                try {
                    // Only verbose and debug check consoleEnabled; the info, warn and error cases
                    // below always call LogProxy.
                    if (consoleEnabled) {
                        if (throwable == null) {
                            LogProxy.v(tag, message);
                        } else {
                            LogProxy.v(tag, message, throwable);
                        }
                    }
                    if (fileWriter != null) {
                        fileWriter.logVerbose(tag, message, throwable);
                    }
                    return;
                } catch (Exception e) {
                    tempException = e;
                }
                break;
            case 3:
                try {
                    if (consoleEnabled) {
                        if (throwable == null) {
                            LogProxy.d(tag, message);
                        } else {
                            LogProxy.d(tag, message, throwable);
                        }
                    }
                    if (fileWriter != null) {
                        fileWriter.logDebug(tag, message, throwable);
                    }
                    return;
                } catch (Exception e) {
                    tempException = e;
                }
                break;
            // An exception from LogProxy or from the file writer skips the remaining steps of that
            // case and is reported at the end of the method.
            case 4:
                try {
                    if (throwable == null) {
                        LogProxy.i(tag, message);
                    } else {
                        LogProxy.i(tag, message, throwable);
                    }
                    if (fileWriter != null) {
                        fileWriter.logInfo(tag, message, throwable);
                    }
                    return;
                } catch (Exception e) {
                    tempException = e;
                }
                break;
            case 5:
                try {
                    if (throwable == null) {
                        LogProxy.w(tag, message);
                    } else {
                        LogProxy.w(tag, message, throwable);
                    }
                    if (fileWriter != null) {
                        fileWriter.logWarn(tag, message, throwable);
                    }
                    return;
                } catch (Exception e) {
                    tempException = e;
                }
                break;
            case 6:
                try {
                    if (throwable == null) {
                        LogProxy.e(tag, message);
                    } else {
                        LogProxy.e(tag, message, throwable);
                    }
                    if (fileWriter != null) {
                        fileWriter.logError(tag, message, throwable);
                    }
                    return;
                } catch (Exception e) {
                    tempException = e;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, after a case caught an exception; the failure is written
        // straight to android.util.Log so it does not re-enter this class.
        Log.e(StringDecoder.decode(new byte[]{}, 234), StringDecoder.decode(new byte[]{}, 203) + tempException);
    }

    public static void error(String tag, String message) {
        logChunked(6, tag, message, null);
    }

    /**
     * Initialized after the static block in textual order, so it copies the computed logEnabled
     * value rather than the default false.
     */
    public static final boolean isEnable = logEnabled;

    /**
     * Short aliases that forward to debug and error with no throwable.
     */
    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
