/*
 * Takes one broadcast at a time, as IntentData, for whoever registers for a key.
 */
package com.vivo.mobilead.util.broadcast;

/**
 * Receives the SDK's broadcasts for one key.
 */
public interface BroadcastListener {
    void onBroadcast(IntentData intentData);
}
