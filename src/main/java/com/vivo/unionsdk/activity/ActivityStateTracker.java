/*
 * Keeps a registry of the app's live activities keyed by their hash codes, fed by one
 * application-wide lifecycle callback. register attaches that callback to the Application reached
 * through the given context and unregister detaches the same instance, so both need a context from
 * the same application. Each lifecycle event becomes a numeric state, from created (1) to
 * destroyed (6), which updateState stores or uses to drop the entry.
 */
package com.vivo.unionsdk.activity;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

public class ActivityStateTracker {

    /**
     * Public and mutable: subclasses and callers of getActivityInfos all work on this same map,
     * keyed by Activity.hashCode().
     */
    public SparseArray<ActivityInfo> activityInfos = new SparseArray<>();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            updateState(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            updateState(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            updateState(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            updateState(activity, 4);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            updateState(activity, 5);
        }

        // Saving instance state is not treated as a state change, so no entry is touched here.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            updateState(activity, 6);
        }
    };

    public void register(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Context context) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Creates an entry on the first non-destroy event seen for an activity and afterwards only
     * overwrites its state. For example, an activity first seen at resume gets an entry with state
     * 3, and a later pause changes that entry to 4.
     */
    public void updateState(Activity activity, int state) {
        int hashCode = activity.hashCode();
        String logText = StringDecoder.decode(new byte[]{}, 232) + hashCode + StringDecoder2.decodeString(new byte[]{}, 207) + state;
        LOG.d(StringDecoder.decode(new byte[]{}, 3), logText);
        // destroyed activities are no longer tracked
        if (state == 6) {
            activityInfos.remove(hashCode);
        } else {
            if (activityInfos.get(hashCode) != null) {
                activityInfos.get(hashCode).mState = state;
            } else {
                activityInfos.put(hashCode, new ActivityInfo(activity, state));
            }
        }
    }

    public SparseArray<ActivityInfo> getActivityInfos() {
        return activityInfos;
    }
}
