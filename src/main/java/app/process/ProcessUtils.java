/*
 * Gathers process helpers: tearing down the app's tasks and processes, reading integer switches
 * from configuration, checking for the main process, and sleeping without throwing. Configuration
 * lookups flow from isFeatureEnabled or isOtherFeatureEnabled through isConfigTrue to
 * getConfigInt, which uses the AppSdk secondary config or, if that is absent, parses an XML string
 * that readConfigValue reads from a file in the app's files directory. Lookup failures end as -1
 * or null rather than as exceptions.
 */
package app.process;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.remoteconfig.XmlMapParser;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.util.ProcessNameResolver;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 进程管理工具类
 * <p>
 * 提供进程终止、配置读取等进程相关操作的统一入口。
 * </p>
 *
 * <h3>主要功能：</h3>
 * <ul>
 *   <li>完全终止应用进程</li>
 *   <li>从配置文件读取判定值</li>
 *   <li>通用线程休眠工具</li>
 * </ul>
 *
 */
public class ProcessUtils {


    /**
     * 完全终止应用进程
     * <p>
     * 执行以下步骤：
     * 1. 清理所有 Task 中的 Activity
     * 2. 终止所有运行中的进程
     * 3. 结束当前 Activity
     * 4. 强制终止进程并退出
     * </p>
     *
     * @param context Activity 上下文，用于获取 ActivityManager
     */
    public static void finishAllAndKill(Activity context) {
        // The service name is a decoded string; the result is cast to ActivityManager, so it has
        // to name the activity service.
        ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder2.decodeString(new byte[]{}, 146));

        // Step 1: 清理所有 Task（Android 5.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // AppTask needs API 21, hence the version guard; each task is logged, then finished
            // and removed from recents.
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null) {
                for (ActivityManager.AppTask appTask : appTasks) {
                    AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 87), StringDecoder2.decodeString(new byte[]{}, 9) + appTask.getTaskInfo());
                    appTask.finishAndRemoveTask();
                }
            }
        }

        // Step 2: 终止所有运行中的进程
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 19), StringDecoder.decodeString(new byte[]{}, 230) + proc.processName);
            // The current process is skipped here so this method keeps running until the final
            // kill in the last step.
            if (proc.pid != android.os.Process.myPid()) {
                AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 136), StringDecoder.decodeString(new byte[]{}, 165) + proc.processName);
                android.os.Process.killProcess(proc.pid);
            }
        }

        // Step 3: 结束当前 Activity
        if (context != null && !context.isFinishing()) {
            context.finish();
        }

        // Step 4: 强制终止并退出
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 从应用私有目录下的配置文件中读取指定节点的值
     *
     * @param elementName 要读取的节点名称
     * @return 节点的 textContent，读取失败返回 null
     */
    public static String readConfigValue(String elementName) {
        // The file name is a decoded string resolved under the app-private files directory of the
        // AppSdk context.
        String configXml = AppSdk.shared().getContext().getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decodeString(new byte[]{}, 238);

        File clzFile = new File(configXml);
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        docFactory.setExpandEntityReferences(false);

        try {
            FileInputStream inputStream = new FileInputStream(clzFile);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(inputStream);
            Element docElement = doc.getDocumentElement();
            NodeList nodes = docElement.getElementsByTagName(elementName);
            // Only the first element with this tag, at any depth under the root, is used; when
            // none exists item(0) yields null and so does the method.
            Element classNode = (Element) nodes.item(0);
            return classNode != null ? classNode.getTextContent() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断配置值是否非 0
     *
     * @param elementName 配置节点名称
     * @return true 表示配置值非 0
     */
    public static boolean isConfigTrue(String elementName) {
        // Since getConfigInt returns -1 for a missing or non-numeric value, such cases count as
        // true here; only an explicit 0 gives false.
        return getConfigInt(elementName) != 0;
    }

    /**
     * 从配置读取整型值
     *
     * @param elementName 配置节点名称
     * @return 配置值，默认 -1
     */
    public static int getConfigInt(String elementName) {
        // The in-memory secondary config wins; the file is read and parsed only when it is null,
        // and the parsed result is not stored back.
        XmlMapParser extraParams = AppSdk.shared().getSecondaryConfig();
        if (extraParams == null) {
            String xmlConfig = readConfigValue(StringDecoder2.decodeString(new byte[]{}, 63));
            if (xmlConfig != null && xmlConfig.length() > 0) {
                extraParams = XmlMapParser.fromXml(xmlConfig);
            }
        }
        if (extraParams != null) {
            // An absent key gives the empty default, which maps to -1; for example "5" returns 5,
            // while "abc" fails parsing and returns -1.
            String strNeedSplash = extraParams.getValue(elementName, "");
            AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 223), StringDecoder2.decodeString(new byte[]{}, 133) + elementName + StringDecoder2.decodeString(new byte[]{}, 225) + strNeedSplash);
            if (TextUtils.isEmpty(strNeedSplash)) {
                return -1;
            }
            try {
                return Integer.parseInt(strNeedSplash);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * 判定功能开关是否开启，非 0 表示启用
     *
     * @return true 表示功能已启用
     */
    public static boolean isFeatureEnabled() {
        // The switch name is a decoded string; the result is logged before it is returned.
        boolean ret = isConfigTrue(StringDecoder2.decodeString(new byte[]{}, 51));
        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 164), StringDecoder.decodeString(new byte[]{}, 151) + ret);
        return ret;
    }

    /**
     * 判定次级功能开关是否开启，非 0 表示启用
     *
     * @return true 表示次级功能已启用
     */
    public static boolean isOtherFeatureEnabled() {
        boolean ret = isConfigTrue(StringDecoder.decodeString(new byte[]{}, 148));
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 91), StringDecoder2.decodeString(new byte[]{}, 71) + ret);
        return ret;
    }

    /** Whether this is the app's main process (the one named after the package). */
    public static boolean isMainProcess(Context context) {
        // The decision is left to a ProcessNameResolver built on the given context.
        return new ProcessNameResolver(context).isMainProcess();
    }

    /**
     * 线程休眠工具
     * 静默版本，不抛出 InterruptedException
     *
     * @param milliseconds 休眠时间（毫秒）
     */
    public static void sleepQuietly(int milliseconds) {
        try {
            // An interrupt ends the sleep early; its stack trace is printed and the interrupt
            // status, cleared when the exception is thrown, is not restored.
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
