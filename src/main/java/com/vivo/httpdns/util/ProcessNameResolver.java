/*
 * Finds and caches the current process name, the package name and the pid for the Context given at
 * construction. getProcessName tries the platform API first, then a reflective call, then
 * ActivityManager's list of running processes, and stops at the first non-empty answer. It caches
 * only a non-empty result, so if every lookup fails it returns "" and tries the chain again next
 * time. getProcessSuffix and isMainProcess compare that name with the package name, and
 * appendProcessSuffix builds a per-process string from the suffix.
 */
package com.vivo.httpdns.util;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.httpdns.log.HttpDnsLog;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取当前进程名, 依次尝试:
 * <p>
 * 1. Android 9.0 起提供的 Application.getProcessName()
 * 2. 反射调用系统内部方法
 * 3. 通过 ActivityManager 获取
 */
public final class ProcessNameResolver {
    private static final String logTag = null;
    private final Context context;
    /**
     * An empty string or 0 in these fields means the value has not been resolved yet.
     */
    private String cachedPackageName = "";
    private String cachedProcessName = "";
    private int cachedPid = 0;
    /**
     * Only the lookup chain runs under this lock. The emptiness check sits outside it, so a thread
     * that waited on the lock may still run the chain again.
     */
    private final Object lock = new Object();

    public ProcessNameResolver(Context context) {
        this.context = context;
    }

    private static String getProcessNameByReflection() {
        String clazz = StringDecoder2.decodeString(new byte[]{}, 126);
        String methodName = StringDecoder.decodeString(new byte[]{}, 8);
        try {
            // Passing false loads the class without running its static initializers.
            Class<?> activityThreadClazz = Class.forName(clazz,
                                                         false,
                                                         Application.class.getClassLoader());
            Method method = activityThreadClazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            // Invoking with a null receiver requires the method to be static and take no
            // arguments. A non-String or empty result falls through to "".
            Object result = method.invoke(null);
            if (result instanceof String) {
                String name = (String) result;
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Throwable t) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 114),
                                 StringDecoder.decodeString(new byte[]{}, 71), t);
            }
        }
        return "";
    }

    private static String getProcessNameFromApi() {
        String name = "";
        int version = Build.VERSION.SDK_INT;
        // Application.getProcessName exists from API 28 (P) onward; on older releases nothing is
        // called and "" is returned.
        if (version >= Build.VERSION_CODES.P) {
            try {
                name = Application.getProcessName();
            } catch (Throwable t) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 15),
                                     StringDecoder2.decodeString(new byte[]{}, 64), t);
                }
            }
        }
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * @return 进程名中分隔符之后的部分; 主进程返回空串
     */
    public String getProcessSuffix() {
        String packageName = getPackageName();
        String processName = getProcessName();
        // The main process, whose name equals the package name, has no suffix. Otherwise, a
        // delimiter found after position 0 returns the text after it, skipping exactly one
        // character. A name with no delimiter, or one that starts with it, is returned whole.
        if (packageName.equals(processName)) {
            return "";
        } else {
            final String processNameDelimiter = StringDecoder2.decodeString(new byte[]{}, 231);
            int index = processName.indexOf(processNameDelimiter);
            if (index > 0) {
                return processName.substring(index + 1);
            } else {
                return processName;
            }
        }
    }

    public String getPackageName() {
        // An empty package name from the context is not cached, so it is requested again on the
        // next call.
        if (TextUtils.isEmpty(cachedPackageName)) {
            String packageName = context.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                cachedPackageName = packageName;
            }
        }
        return cachedPackageName;
    }

    public int getPid() {
        // The pid is read once, because it does not change while the process runs.
        if (cachedPid <= 0) {
            cachedPid = Process.myPid();
        }
        return cachedPid;
    }

    /**
     * @return 当前进程名
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(cachedProcessName)) {
            synchronized (lock) {
                String name = getProcessNameFromApi();
                if (TextUtils.isEmpty(name)) {
                    name = getProcessNameByReflection();
                }
                if (TextUtils.isEmpty(name)) {
                    name = getProcessNameFromActivityManager(context);
                }
                if (!TextUtils.isEmpty(name)) {
                    cachedProcessName = name;
                }
            }
        }
        return cachedProcessName;
    }

    public boolean isMainProcess() {
        // Returns false while the process name is unresolved (""), unless the package name is also
        // empty.
        return getPackageName().equals(getProcessName());
    }

    public String appendProcessSuffix(String origin) {
        String suffix = getProcessSuffix();
        // The main process gets only the first fixed string appended. Other processes get the
        // suffix placed between two fixed strings.
        if (TextUtils.isEmpty(suffix)) {
            return origin + StringDecoder.decodeString(new byte[]{}, 35);
        } else {
            return origin + StringDecoder.decodeString(new byte[]{}, 137) + suffix + StringDecoder2.decodeString(new byte[]{}, 86);
        }
    }

    /**
     * 通过 ActivityManager 查找当前 pid 对应的进程
     *
     * @return 进程名
     */
    private static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return "";
        }
        try {
            int pid = Process.myPid();
            ActivityManager am =
                (ActivityManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 7));
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos =
                    am.getRunningAppProcesses();
                if (processInfos != null) {
                    String name = "";
                    // The first entry with a matching pid wins. No match, or a null or empty name,
                    // falls through to "".
                    for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                        if (process.pid == pid) {
                            name = process.processName;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                }
            }
        } catch (Throwable t) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 58),
                                 StringDecoder2.decodeString(new byte[]{}, 246), t);
            }
        }
        return "";
    }
}
