/*
 * Reads and writes the version and policy bits in private preferences; until the shared context is
 * set, nothing is stored and enhanced mode reads as off.
 */
package com.vivo.mobilead.antifraud.context.policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

/**
 * The policy the anti-fraud server sends with an id: a version and policy bits, kept on the device. A
 * policy only replaces one of a lower version. Bit 0 asks for the enhanced device data.
 */
public class PolicyManager {

    private static final String PREFS_NAME = "vivo_antifraud_policy";
    private static final String KEY_VERSION = "version";
    private static final String KEY_POLICY = "policy";
    private static final PolicyManager INSTANCE = new PolicyManager();

    public static PolicyManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Null without a context, and both callers treat that as no policy.
        Context context = AppContextHolder.context;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two updates cannot both pass the version check before either one writes.
     */
    public synchronized void update(int version, int policy) {
        SharedPreferences prefs = prefs();
        // Equal versions pass, so resending a version rewrites its bits; with nothing stored the
        // default -1 lets any version of -1 or above through. For example, with 3 stored, version
        // 2 is dropped and 3 or 4 is kept.
        if (prefs == null || version < prefs.getInt(KEY_VERSION, -1)) {
            return;
        }
        prefs.edit().putInt(KEY_VERSION, version).putInt(KEY_POLICY, policy).apply();
    }

    public boolean isEnhancedMode() {
        SharedPreferences prefs = prefs();
        // Only bit 0 counts: policy 5 (binary 101) turns enhanced mode on and policy 4 does not;
        // no context or no stored policy means off.
        return prefs != null && (prefs.getInt(KEY_POLICY, 0) & 1) != 0;
    }
}
