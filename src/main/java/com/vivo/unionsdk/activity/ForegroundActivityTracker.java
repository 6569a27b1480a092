/*
 * Extends the activity registry to remember which activity is in front and to push matching states
 * to the StateDispatcher singleton. A resume sets foregroundHash when ActivityChecker accepts the
 * activity's canonical class name and secondaryHash otherwise, and getTopActivity prefers the
 * first and falls back to the second. updateState records each event in the inherited map before
 * choosing dispatcher states, and sets none while the dispatcher reports state 1. mergeActivities
 * seeds the map from another registry and subscribes this object, and onStateChanged unsubscribes
 * it once state 2 arrives.
 */
package com.vivo.unionsdk.activity;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.util.SparseArray;

import com.vivo.unionsdk.ActivityChecker;
import com.vivo.unionsdk.login.state.ActivityStateListener;
import com.vivo.unionsdk.login.state.StateDispatcher;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.utils.LOG;

/**
 * 前台Activity跟踪者
 */
public class ForegroundActivityTracker extends ActivityStateTracker implements ActivityStateListener {

    /**
     * Hash of the last resumed activity accepted by ActivityChecker.
     */
    private int foregroundHash;
    /**
     * Hash of the last resumed activity that ActivityChecker rejected, used only as the fallback
     * in getTopActivity.
     */
    private int secondaryHash;

    /**
     * Only keys not already tracked are copied, so existing entries win over merged ones. A copied
     * entry in state 3 also becomes the foreground, and if several are in state 3 the last in
     * iteration order prevails.
     */
    public void mergeActivities(SparseArray<ActivityInfo> activities) {
        for (int index = 0; index < activities.size(); index++) {
            int key = activities.keyAt(index);
            LOG.d(StringDecoder.decode(new byte[]{}, 51), StringDecoder2.decodeString(new byte[]{}, 233) + key);
            if (activityInfos.get(key) == null) {
                activityInfos.put(key, activities.valueAt(index));
                if (activities.valueAt(index).mState == 3) {
                    foregroundHash = key;
                }
            }
        }
        StateDispatcher.getInstance().addListener(this);
    }

    /**
     * Returns null when neither remembered hash still has an entry, for example after both
     * activities were destroyed and removed by the base class.
     */
    public Activity getTopActivity() {
        ActivityInfo activityInfo = activityInfos.get(foregroundHash);
        LOG.d(StringDecoder2.decodeString(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 109) + foregroundHash + StringDecoder.decode(new byte[]{}, 117) + activityInfo);
        if (activityInfo != null) {
            return activityInfo.mActivity;
        } else {
            activityInfo = activityInfos.get(secondaryHash);
            if (activityInfo != null) {
                return activityInfo.mActivity;
            }
            return null;
        }
    }

    @Override
    public void updateState(Activity activity, int state) {
        int hashCode = activity.hashCode();
        // Measured before super.updateState adds the entry, so it is true only for an event that
        // arrives while nothing is tracked.
        boolean first = activityInfos.size() == 0;
        boolean forwarded = false;
        boolean finished = false;
        if (state == 3) {
            if (ActivityChecker.isTargetActivity(activity.getClass().getCanonicalName())) {
                LOG.d(StringDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 252));
                foregroundHash = hashCode;
            } else {
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 55), StringDecoder2.decodeString(new byte[]{}, 158));
                secondaryHash = hashCode;
            }
        } else if (foregroundHash == hashCode && state == 5) {
            LOG.d(StringDecoder2.decodeString(new byte[]{}, 92), StringDecoder2.decodeString(new byte[]{}, 146));
            finished = true;
        } else if (foregroundHash == hashCode && state == 4) {
            LOG.d(StringDecoder.decode(new byte[]{}, 36), StringDecoder.decode(new byte[]{}, 24));
            forwarded = true;
        }
        String logText = StringDecoder.decode(new byte[]{}, 110) + hashCode + StringDecoder.decode(new byte[]{}, 1) + state;
        LOG.i(StringDecoder2.decodeString(new byte[]{}, 240), logText);
        super.updateState(activity, state);
        int cusState = StateDispatcher.getInstance().getState();
        if (cusState == 1) {
            return;
        }
        // Several setState calls can run for one event, in this order. For example, if the very
        // first event is the resume of an accepted activity, state 3 is set and then state 4.
        if (first) {
            StateDispatcher.getInstance().setState(3);
        }
        if (finished) {
            StateDispatcher.getInstance().setState(7);
        }
        if (forwarded) {
            StateDispatcher.getInstance().setState(5);
        } else {
            if (state == 3) {
                if (ActivityChecker.isTargetActivity(activity.getClass().getCanonicalName())) {
                    StateDispatcher.getInstance().setState(4);
                }
            }
        }

        // Checked after super.updateState, so this fires when the destroy of the last tracked
        // activity empties the map.
        if (activityInfos.size() == 0) {
            StateDispatcher.getInstance().setState(6);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // On state 2 the listener detaches itself and replays the current picture: state 3 if any
        // activity is tracked, then state 4 if the foreground entry is still present.
        if (state == 2) {
            StateDispatcher.getInstance().removeListener(this);
            if (activityInfos.size() > 0) {
                StateDispatcher.getInstance().setState(3);
            }
            if (activityInfos.get(foregroundHash) != null) {
                StateDispatcher.getInstance().setState(4);
            }
        }
    }
}
