/*
 * Singleton front end that forwards each log call to an optional external printer and to a default
 * LogPrinter. The external printer receives the content unchanged. The default printer skips empty
 * content and gets long content in 3000-character chunks. Whitelist and debug settings pass
 * straight through to LogPrinter.
 */
package app.log;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 *日志打印器， 调用LogPrinter打印日志信息
 */
public class Logger {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static Logger instance;
    public static ReentrantLock lock = new ReentrantLock();
    public Printer externalPrinter;
    public LogPrinter defaultPrinter = new LogPrinter();

    public static Logger getInstance() {
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new Logger();
            }
            lock.unlock();
        }
        return instance;
    }

    public void setDebuggable(boolean debuggable) {
        if (defaultPrinter != null) {
            defaultPrinter.setDebuggable(debuggable);
        }
    }
    /*
    * @param tag 标签，用于标识打印日志所属的模块
    * @param content 要打印的日志内容
    * */
    public void log(int level, String tag, String content, Throwable tr) {
        // Runs before the empty check, so an external printer also receives null or empty content.
        if (externalPrinter != null) {
            externalPrinter.print(level, tag, content, tr);
        }

        if (defaultPrinter != null) {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // Below 3000 characters the quotient is 0 and the content is printed whole in one
            // call.
            if (content.length() / 3000 < 1) {
                defaultPrinter.print(level, tag, content, tr);
                return;
            }

            // 按 3000 字符分段打印，最后一段包含剩余的全部内容
            int c = content.length() / 3000;
            // For 7500 characters c is 2: chunk 0 is characters 0 to 2999 and chunk 1 is the
            // remaining 4500, so the last chunk can hold up to 5999 characters.
            for (int counter = 0; counter < c; counter++) {
                String item = null;
                if (counter == c - 1) {
                    item = content.substring(3000 * counter);
                } else {
                    item = content.substring(3000 * counter, 3000 * (counter + 1));
                }
                defaultPrinter.print(level, tag, item,tr);
            }
        }
    }
    public void addWhitelist(List<String> tags) {
        LogPrinter.addToWhitelist(tags);

    }
}
