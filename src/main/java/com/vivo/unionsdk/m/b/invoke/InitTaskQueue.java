/*
 * Holds method calls made before the SDK client exists and replays them in arrival order on the UI
 * thread once a client is set. init stores the client, hands client initialization to the UI
 * thread and then starts dispatch; enqueue adds a call and also tries dispatch. Each dispatch
 * round polls one task, runs it against the stored client and schedules the next round, so the
 * queue drains one task per UI-thread post until it is empty. The task queue and the client field
 * are shared between the caller's thread and the UI-thread runnables.
 */
package com.vivo.unionsdk.m.b.invoke;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * a queue for pre init task
 */
public class InitTaskQueue {
    /**
     * Bounded to 100 waiting calls; once full, offer in enqueue returns false and the new call is
     * not added.
     */
    private ArrayBlockingQueue<InvokeTask> tasks = new ArrayBlockingQueue<>(100);
    /**
     * Null until init runs; while it is null, dispatch leaves queued tasks in place.
     */
    private ISdkClient sdkClient;

    /**
     * 先初始化sdk client 之后就所有的请求都排队执行
     * 保证所有的请求是有序的。
     */
    public void init(ISdkClient sdkClient, final Context context, final String appId, final Map<String, String> config, SdkInitCallback internalCallback, InitCallback initCallback) {
        // The client must be stored before dispatch runs, or dispatch would see null and leave the
        // queue waiting.
        this.sdkClient = sdkClient;
        initOnUiThread(context, appId, config, internalCallback, initCallback);
        // Called after the init runnable was handed to ThreadUtils.runOnUiThread, so queued calls
        // are handed over after initSdk's runnable.
        dispatch();
    }

    private void initOnUiThread(final Context context, final String appId, final Map<String, String> config, final SdkInitCallback sdkCallback, final InitCallback callback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    byte[] bytes = new byte[21];
                    bytes[0] = (byte) 116;
                    bytes[1] = (byte) 115;
                    bytes[2] = (byte) 97;
                    bytes[3] = (byte) 118;
                    bytes[4] = (byte) 54;
                    bytes[5] = (byte) 52;
                    bytes[6] = (byte) 76;
                    bytes[7] = (byte) 120;
                    bytes[8] = (byte) 103;
                    bytes[9] = (byte) 101;
                    bytes[10] = (byte) 67;
                    bytes[11] = (byte) 85;
                    bytes[12] = (byte) 57;
                    bytes[13] = (byte) 53;
                    bytes[14] = (byte) 47;
                    bytes[15] = (byte) 54;
                    bytes[16] = (byte) 105;
                    bytes[17] = (byte) 65;
                    bytes[18] = (byte) 61;
                    bytes[19] = (byte) 61;
                    bytes[20] = (byte) 10;
                    LOG.d(StringDecoder2.decodeString(bytes, 247), StringDecoder.decode(new byte[]{}, 185));
                    getSdkClient(InitTaskQueue.this).initSdk(context, appId, config, sdkCallback, callback);
                } catch (Throwable t) {
                    LOG.e(StringDecoder2.decodeString(new byte[]{}, 246), StringDecoder.decode(new byte[]{}, 163));
                    SdkClientManager.getInstance().getProxy().onCrash(t);
                }
            }
        });
    }

    public void enqueue(InvokeTask task) {
        // Calls enqueued before init are kept in the queue until init triggers dispatch.
        tasks.offer(task);
        dispatch();
    }

    /**
     * These static accessors let the anonymous runnables reach the instance's state through
     * InitTaskQueue.this.
     */
    public static ISdkClient getSdkClient(InitTaskQueue instance) {
        return instance.sdkClient;
    }

    public static ArrayBlockingQueue getTasks(InitTaskQueue instance) {
        return instance.tasks;
    }

    public static void scheduleNext(InitTaskQueue instance) {
        instance.dispatch();
    }

    private void dispatch() {
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 181), StringDecoder2.decodeString(new byte[]{}, 84));
        if (tasks.isEmpty()) {
            return;
        }
        if (sdkClient != null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 235));
            ThreadUtils.runOnUiThread(new SafetyTask() {
                @Override
                public void doTask() {
                    // Re-checked on the UI thread because enqueue and scheduleNext can both post
                    // rounds, and an earlier round may already have drained the queue.
                    if (!getTasks(InitTaskQueue.this).isEmpty()) {
                        ((InvokeTask) getTasks((InitTaskQueue.this)).poll()).invoke(getSdkClient(InitTaskQueue.this));
                    }
                    // Runs even when nothing was polled; dispatch ends the chain at its isEmpty
                    // check. Example: three queued tasks take three posted rounds, and the fourth
                    // dispatch call returns without posting.
                    scheduleNext(InitTaskQueue.this);
                }
            });
        }
    }
}
