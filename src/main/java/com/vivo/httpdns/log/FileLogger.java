/*
 * Buffers log lines in memory and writes them to one file on a single background worker. Each
 * level method wraps its arguments in a LogTask and hands it to a one-thread executor, so tasks
 * run one at a time in submission order. The task checks the file, adds the entry to a static
 * queue shared by every instance, and then either flushes at once when the queue reaches its limit
 * or schedules a delayed flush through a main-looper handler. That handler later calls flushLogs,
 * which submits a FlushTask to the same executor. deleteLogFile queues a DeleteTask the same way,
 * and once a file check fails, enabled turns false and later log calls are dropped before they
 * reach the executor.
 */
package com.vivo.httpdns.log;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class FileLogger {

    private static final long MAX_FILE_SIZE = 5 * 1024 * 1024;
    private static final String stringConstantH = StringDecoder.decode(new byte[]{}, 113);
    private static final String stringConstantI = StringDecoder.decode(new byte[]{}, 67);
    private static final String stringConstantJ = StringDecoder.decode(new byte[]{}, 126);
    private static final String stringConstantK = StringDecoder2.decodeString(new byte[]{}, 41);
    private static final String stringConstantL = StringDecoder.decode(new byte[]{}, 236);

    private static final int MSG_FLUSH = 1;
    /**
     * Size in bytes at which FlushTask stops appending and overwrites instead; the default is 5
     * MiB, which is 5,242,880 bytes.
     */
    private long maxFileSize = 5 * 1024 * 1024;
    /**
     * Queue length that triggers an immediate flush: with 32, adding the 32nd entry makes the size
     * 32, which is not below the limit, so all 32 entries are written at once.
     */
    private int maxQueueSize = 32;
    /**
     * Delay in milliseconds before a scheduled flush; 60000 is one minute.
     */
    private long flushIntervalMillis = 60000;
    private String tag;
    private File logFile;
    private ExecutorService executor;
    /**
     * Written by LogTask on the worker thread but read by enqueue on caller threads; nothing in
     * this class sets it back to true.
     */
    private boolean enabled = true;
    /**
     * Static, so every FileLogger instance appends to and flushes the same list, and each instance
     * does so from its own worker thread.
     */
    private static LinkedList<LogEntry> logQueue = new LinkedList();
    /**
     * Created by the first LogTask that needs it and reused after that; it holds a weak reference
     * to the logger that created it, so scheduled flushes run through that one instance.
     */
    private static Handler handler;

    public FileLogger(File file, String tag) {
        this.logFile = file;
        this.tag = tag;
        // One worker with an unbounded queue runs log, flush and delete tasks in submission order,
        // so a flush sees every entry queued before it.
        this.executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * The level methods differ only in the level label they pass to enqueue; that label is written
     * between the logger tag and the entry tag.
     */
    public void logInfo(String tag, String text) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 87), tag, text, (Throwable)null);
    }

    public void logInfo(String tag, String text, Throwable throwable) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 84), tag, text, throwable);
    }

    public void logError(String tag, String text) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 189), tag, text, (Throwable)null);
    }

    public void logError(String tag, String text, Throwable throwable) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 57), tag, text, throwable);
    }

    public void logDebug(String tag, String text) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 90), tag, text, (Throwable)null);
    }

    public void logDebug(String tag, String text, Throwable throwable) {
        this.enqueue(StringDecoder2.decodeString(new byte[]{}, 72), tag, text, throwable);
    }

    public void logWarn(String tag, String text) {
        this.enqueue(StringDecoder2.decodeString(new byte[]{}, 53), tag, text, (Throwable)null);
    }

    public void logWarn(String tag, String text, Throwable throwable) {
        this.enqueue(StringDecoder2.decodeString(new byte[]{}, 193), tag, text, throwable);
    }

    public void logVerbose(String tag, String text) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 14), tag, text, (Throwable)null);
    }

    public void logVerbose(String tag, String text, Throwable throwable) {
        this.enqueue(StringDecoder.decode(new byte[]{}, 221), tag, text, throwable);
    }

    /**
     * No range check: after an add the queue holds at least one entry, so a limit of 1 or less
     * makes every log call flush at once.
     */
    public void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = maxQueueSize;
    }

    public void setFlushInterval(long interval) {
        this.flushIntervalMillis = interval;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    private void enqueue(String level, String tag, String msg, Throwable throwable) {
        // Disabled calls are dropped silently; the entry and its timestamp are created here on the
        // caller thread, so the written time is the call time, not the write time.
        if (this.enabled) {
            LogTask logTask = new LogTask(level, tag, msg, throwable);
            this.executor.execute(logTask);
        }
    }

    public void flushLogs() {
        FlushTask flushTask = new FlushTask();
        this.executor.execute(flushTask);
    }

    /**
     * Runs behind any pending log and flush tasks; entries still queued are kept and go into a new
     * file on the next flush.
     */
    public void deleteLogFile() {
        DeleteTask deleteTask = new DeleteTask();
        this.executor.execute(deleteTask);
    }

    public static class LogEntry {
        private String level;
        private String tag;
        private String message;
        private Throwable throwable;
        private long timestamp;

        public LogEntry(String level, String tag, String message, Throwable throwable) {
            this.timestamp = System.currentTimeMillis();
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }
    }

    public class LogTask implements Runnable {
        private LogEntry entry;

        public LogTask(String level, String tag, String message, Throwable throwable) {
            this.entry = new LogEntry(level, tag, message, throwable);
        }

        @Override
        public void run() {
            // Logging is switched off when the log file is missing and cannot be created.
            if (FileLogger.this.logFile == null) {
                FileLogger.this.enabled = false;
            } else if (!FileLogger.this.logFile.exists() || FileLogger.this.logFile.isFile()) {
                try {
                    // This check runs for every entry, so a file deleted between entries is
                    // created again; a false return or an exception disables logging.
                    if (!FileLogger.this.logFile.exists() && !FileLogger.this.logFile.createNewFile()) {
                        FileLogger.this.enabled = false;
                    }
                } catch (Exception e) {
                    FileLogger.this.enabled = false;
                }
            } else {
                FileLogger.this.enabled = false;
            }

            if (FileLogger.this.enabled) {
                FileLogger.logQueue.add(this.entry);
                // Below the limit a delayed flush is scheduled, otherwise the queue is written out at once.
                if (FileLogger.logQueue.size() < FileLogger.this.maxQueueSize) {
                    if (FileLogger.handler == null) {
                        FileLogger.handler = new FlushHandler(FileLogger.this);
                    }

                    // At most one flush message is pending at a time, and later entries do not
                    // push its deadline back, so the oldest unwritten entry waits about
                    // flushIntervalMillis.
                    if (!FileLogger.handler.hasMessages(1)) {
                        Message message = FileLogger.handler.obtainMessage(1);
                        FileLogger.handler.sendMessageDelayed(message, FileLogger.this.flushIntervalMillis);
                    }
                } else {
                    if (FileLogger.handler != null) {
                        // The pending delayed flush is cancelled because the queue is emptied
                        // right here; the next entry schedules a new one.
                        FileLogger.handler.removeMessages(1);
                    }

                    // Runs inline on the worker thread rather than being queued, so the queue is
                    // written before the next task starts.
                    FlushTask flushTask = FileLogger.this.new FlushTask();
                    flushTask.run();
                }
            }

        }
    }

    /**
     * Runs on the main looper but does no file work there; it only posts a FlushTask back to the
     * executor. If the logger has been collected, the message is ignored.
     */
    public static class FlushHandler extends Handler {
        private WeakReference<FileLogger> logRef;

        public FlushHandler(FileLogger log) {
            super(Looper.getMainLooper());
            this.logRef = new WeakReference(log);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                FileLogger log = this.logRef.get();
                if (log != null) {
                    log.flushLogs();
                }
            } else {
                super.handleMessage(msg);
            }

        }
    }

    public class FlushTask implements Runnable {
        private FlushTask() {
        }

        @Override
        public void run() {
            // Only the entries present at this moment are written, and then the whole list is
            // cleared.
            int size = FileLogger.logQueue.size();
            if (size > 0) {
                PrintWriter fileWriter = null;

                try {
                    // The file is overwritten instead of appended once it reaches the size limit.
                    boolean append = FileLogger.this.logFile.length() < FileLogger.this.maxFileSize;
                    FileOutputStream fos = new FileOutputStream(FileLogger.this.logFile, append);
                    fileWriter = new PrintWriter(fos);
                    // Each line starts with the entry's call time, followed by the process id, the
                    // logger tag, the level, the entry tag and the message, with fixed strings
                    // between them.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 67), Locale.CHINA);

                    for (int i = 0; i < size; ++i) {
                        LogEntry entry = FileLogger.logQueue.get(i);
                        long timestamp = entry.timestamp;
                        fileWriter.write(simpleDateFormat.format(new Date(timestamp)) + StringDecoder2.decodeString(new byte[]{}, 201) + Process.myPid() + StringDecoder2.decodeString(new byte[]{}, 195) + FileLogger.this.tag + StringDecoder.decode(new byte[]{}, 253) + entry.level + StringDecoder.decode(new byte[]{}, 207) + entry.tag + StringDecoder.decode(new byte[]{}, 80) + entry.message);
                        fileWriter.write(StringDecoder2.decodeString(new byte[]{}, 193));
                        if (entry.throwable != null) {
                            entry.throwable.printStackTrace(fileWriter);
                        }

                        // Flushing after each entry means entries written before a later failure
                        // stay in the file.
                        fileWriter.flush();
                    }

                    // Reached only when the loop finishes; if opening the file throws, the entries
                    // stay queued for the next flush.
                    FileLogger.logQueue.clear();
                } catch (Exception e) {
                } finally {
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                }

            }
        }
    }

    public class DeleteTask implements Runnable {
        private DeleteTask() {
        }

        @Override
        public void run() {
            // Only a regular file is deleted; a missing path or a directory is left alone, and a
            // failed delete only prints to standard output.
            if (FileLogger.this.logFile != null && FileLogger.this.logFile.exists() && FileLogger.this.logFile.isFile()) {
                try {
                    boolean delete = FileLogger.this.logFile.delete();
                    if (!delete) {
                        System.out.println(StringDecoder.decode(new byte[]{}, 140));
                    }
                } catch (Exception e) {
                }

            }
        }
    }
}
