/*
 * Single callback method: a presence flag plus two data strings.
 */
package com.vivo.unionsdk.open;

/** Told whether the game has a community entry, and its data. */
public interface VivoCommunityCallback {

    void onCommunityResult(boolean hasCommunity, String data, String extra);
}
