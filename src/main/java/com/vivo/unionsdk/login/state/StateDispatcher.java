/*
 * Holds one integer app state in a holder-class singleton and tells listeners when it changes.
 * setState notifies every listener synchronously on the caller's thread with only the new value.
 * addListener instead replays the current state to the new listener on the UI thread as the chain
 * of states leading up to it. It also wraps a ForegroundActivityTracker, which initTracker
 * registers and seeds and getCurrentActivity queries.
 */
package com.vivo.unionsdk.login.state;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.unionsdk.activity.ForegroundActivityTracker;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用当前状态分发器，维护并分发应用的状态
 */
public class StateDispatcher {

    /**
     * 当前应用状态
     */
    private int state = 1;
    /**
     * The list holds no duplicates because addListener checks contains first; access is not
     * synchronized.
     */
    private List<ActivityStateListener> listeners = new ArrayList<>();
    private ForegroundActivityTracker tracker = new ForegroundActivityTracker();

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, which the JVM's class initialization makes
         * happen once.
         */
        private static final StateDispatcher instance = new StateDispatcher();

        public static StateDispatcher getInstance() {
            return instance;
        }
    }

    public static StateDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 获取应用当前状态
     *
     * @return 应用当前状态
     */
    public int getState() {
        return state;
    }

    private StateDispatcher() {

    }

    /**
     * Always replays 1, then the states before the current one. Current 4 gives 1, 2, 3, 4; 3 or 5
     * gives 1, 2, 3; 2 or 6 gives 1, 2; 1 gives only 1. The state is read before posting, so later
     * changes do not alter the replay.
     */
    private void dispatchState(final ActivityStateListener listener) {
        final int currentState = state;
        // 在 UI 线程上按当前状态依次回调监听
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                listener.onStateChanged(1);

                if (currentState == 2
                        || currentState == 6) {
                    listener.onStateChanged(2);
                }

                if (currentState == 3
                        || currentState == 5) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                }

                if (currentState == 4) {
                    listener.onStateChanged(2);
                    listener.onStateChanged(3);
                    listener.onStateChanged(4);
                }
            }
        });
    }

    /**
     * 初始化 {@link ForegroundActivityTracker}
     *
     * @param context      上下文实例
     * @param activityInfo 界面信息
     */
    public void initTracker(Context context, SparseArray<ActivityInfo> activityInfo) {
        tracker.register(context);
        tracker.mergeActivities(activityInfo);
    }

    /**
     * 获取当前的 {@link Activity}
     *
     * @return 当前的 {@link Activity}
     */
    public Activity getCurrentActivity() {
        return tracker.getTopActivity();
    }

    /**
     * 添加状态监听
     *
     * @param l 状态监听
     */
    public void addListener(ActivityStateListener l) {
        // Adding a listener already present still replays the state to it.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }

        dispatchState(l);
    }

    /**
     * 删除状态监听
     *
     * @param l 状态监听
     */
    public void removeListener(ActivityStateListener l) {
        listeners.remove(l);
    }

    /**
     * 改变当前状态，并分发
     *
     * @param newState 新状态
     */
    public void setState(int newState) {
        // An unchanged state is only logged, and no listener is called.
        if (this.state == newState) {
            LOG.d(StringDecoder2.decode(new byte[]{}, 193), StringDecoder.decode(new byte[]{}, 182) + newState);
            return;
        }

        this.state = newState;

        LOG.d(StringDecoder.decode(new byte[]{}, 88), StringDecoder2.decode(new byte[]{}, 70) + newState);

        // Iterating a copy lets listeners add or remove listeners during the callback without a
        // ConcurrentModificationException.
        List<ActivityStateListener> tmpListeners = new ArrayList<>(listeners);
        Iterator<ActivityStateListener> it = tmpListeners.iterator();

        while (it.hasNext()) {
            ActivityStateListener l = it.next();
            // Called on the caller's thread, unlike the UI-thread replay in dispatchState.
            l.onStateChanged(newState);
        }
    }
}
