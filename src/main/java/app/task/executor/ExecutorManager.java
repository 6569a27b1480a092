/*
 * Holds one shared manager with three executors: a single thread, a cached pool and a fixed pool
 * of two threads. submitTo picks one of them by a numeric selector. execute always picks the
 * cached pool, and post and postDelayed go through it. They wrap a Runnable in a TrackedTask that
 * sleeps out the delay on the worker thread, logs, and then runs it.
 */
package app.task.executor;

import app.cache.util.AppLogger;
import app.sdk.crypto.StringDecoder2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {

    public ExecutorService fixedPool = null;
    public ExecutorService cachedPool = null;
    public ExecutorService singlePool = null;


    public static ExecutorManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM initializes this holder once and thread-safely, on the first call to getInstance, so
     * INSTANCE is created lazily.
     */
    public static final class SingletonHolder {
        public static final ExecutorManager INSTANCE = new ExecutorManager();

        public static ExecutorManager getInstance() {
            return INSTANCE;
        }
    }

    public ExecutorManager() {
        fixedPool = Executors.newFixedThreadPool(2);
        cachedPool = Executors.newCachedThreadPool();
        singlePool = Executors.newSingleThreadExecutor();
    }


    public void execute(TrackedTask task) {
        submitTo(task, 2);
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    public void postDelayed(Runnable r, long delay) {
        if (r != null) {
            TrackedTask task = new TrackedTask() {
                @Override
                public void doWork() {
                    try {
                        // The delay is slept inside a pooled thread, so each pending delayed post
                        // occupies a cached-pool thread. An interrupt ends the sleep early, and r
                        // still runs.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String ap = StringDecoder2.decodeString(new byte[]{}, 240) + getPriority();
                    AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[]{}, 62), ap);
                    r.run();
                }
            };
            // Priority is set to the current time in whole seconds as an int. Here it is only read
            // for the log message.
            task.setPriority(new Long(System.currentTimeMillis() / 1000L).intValue());
            execute(task);
        }
    }


    /**
     * @param task
     * @param time
     * 1 单线程
     * 2 缓存线程池
     * 3 固定2个线程
     */
    public void submitTo(TrackedTask task, int time) {
        ExecutorService service = null;
        switch (time) {
            case 1:
                service = singlePool;
                break;
            case 2:
                service = cachedPool;
                break;
            case 3:
                service = fixedPool;
                break;
        }
        // A selector other than 1, 2 or 3 leaves service null, and the task is dropped without
        // error.
        if (service != null) service.execute(task);
    }


}
