/*
 * Builds a JSON error report through a lazily created singleton. The report covers the device, the
 * configured app and media ids, identifiers from DeviceIdManager2 and the cause chain of a
 * Throwable. buildReportJson fills a ReportInfo, serializes and encodes it with IoUtils, and wraps
 * both the report's plain JSON and the encoded form in an outer object. Option values come from
 * VivoAntiFraud.option as it stood when the singleton was created.
 */
package com.vivo.mobilead.antifraud.context;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Build;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.deviceid.DeviceIdManager2;
import com.vivo.mobilead.antifraud.deviceid.ReportInfo;
import com.vivo.mobilead.antifraud.util.IoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class ErrorReporter {

    /**
     * The reference is read once at construction, so a later reassignment of VivoAntiFraud.option
     * is not seen; when it is null, the media and app ids stay unset.
     */
    private VivoAntiFraud.VivoOption vivoOption = VivoAntiFraud.option;

    private ErrorReporter() {
    }

    /**
     * The JVM initializes INSTANCE only when this holder class is first used, which gives
     * thread-safe lazy creation without locking.
     */
    public final static class SingletonHolder {
        private final static ErrorReporter INSTANCE = new ErrorReporter();

        private SingletonHolder() {
        }

        public static ErrorReporter getInstance() {
            return INSTANCE;
        }
    }

    public static ErrorReporter getInstance() {
        return ErrorReporter.SingletonHolder.getInstance();
    }

    /**
     * 构造基础报告对象
     */
    private ReportInfo createBaseReport() {
        // Fills the same device, option and identifier fields as buildReportJson, with its own
        // event type, code and label, but adds no stack trace.
        ReportInfo report = new ReportInfo();

        // 报告类型与设备信息
        report.setEventType(StringDecoder.decodeString(new byte[]{}, 33));
        report.setEventCode(StringDecoder2.decodeString(new byte[]{}, 187));
        report.setEventLabel(StringDecoder.decodeString(new byte[]{}, 105));
        report.setOsVersion(Build.VERSION.RELEASE);
        report.setModel(Build.MODEL);

        // 初始化参数 - 从 VivoOption 获取
        if (vivoOption != null) {
            report.setMediaId(vivoOption.getMediaId());
            report.setAppId(vivoOption.getAppId());
        }

        // 设备识别 ID
        report.setContextId(DeviceIdManager2.getInstance().getContextId());
        report.setDirId(DeviceIdManager2.getInstance().getDirId());
        report.setAnyId(DeviceIdManager2.getInstance().getAnyId());

        return report;
    }

    /**
     * 从 Throwable 中提取堆栈信息字符串，内部异常不上抛，失败时返回空串
     */
    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String result = "";
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            Throwable cause = throwable;
            // Each Throwable in the cause chain is printed in turn, outermost first, into the same
            // buffer.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            result = writer.toString();
            // Output is capped at 4096 characters, and if writing throws, the initial empty string
            // is returned instead.
            if (result.length() > 4096) {
                result = result.substring(0, 4096);
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }


    public final String buildReportJson(Throwable t){
        try {
            // 构造基础报告
            ReportInfo report = new ReportInfo();

            // 报告类型与设备信息
            report.setEventType(StringDecoder.decodeString(new byte[]{}, 212));
            report.setEventCode(StringDecoder.decodeString(new byte[]{}, 132));
            report.setEventLabel(StringDecoder2.decodeString(new byte[]{}, 98));
            report.setOsVersion(Build.VERSION.RELEASE);
            report.setModel(Build.MODEL);

            // 初始化参数 - 从 VivoOption 获取
            if (vivoOption != null) {
                report.setMediaId(vivoOption.getMediaId());
                report.setAppId(vivoOption.getAppId());
            }

            // 设备识别 ID
            report.setContextId(DeviceIdManager2.getInstance().getContextId());
            report.setDirId(DeviceIdManager2.getInstance().getDirId());
            report.setAnyId(DeviceIdManager2.getInstance().getAnyId());

            // 堆栈信息
            report.setStackTrace(getStackTrace(t));

            // 序列化后编码
            String encoded = IoUtils.encode(IoUtils.serialize(report).toString().getBytes());

            // 构造最终报文
            JSONObject result = new JSONObject();
            result.put(StringDecoder2.decodeString(new byte[]{}, 83), report.toJson());
            result.put(StringDecoder.decodeString(new byte[]{}, 145), StringDecoder2.decodeString(new byte[]{}, 4));
            // When no option was configured, the app-id field is left out entirely rather than set
            // to null.
            if (vivoOption!=null){
                result.put(StringDecoder2.decodeString(new byte[]{}, 160), vivoOption.getAppId());
            }
            result.put(StringDecoder2.decodeString(new byte[]{}, 180), 1);
            result.put(StringDecoder2.decodeString(new byte[]{}, 122), encoded);
            result.put(StringDecoder.decodeString(new byte[]{}, 121), "");
            result.put(StringDecoder2.decodeString(new byte[]{}, 125), "");

            return result.toString();


        } catch (Throwable throwable) {
            // Any failure, including one from identifier lookup, serialization or JSON building,
            // returns the Throwable's toString instead of JSON, so callers get a String either
            // way.
            return throwable.toString();
        }
    }
}
