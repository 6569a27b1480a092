/*
 * Two no-argument outcomes: the player cancelled leaving or confirmed it.
 */
package com.vivo.unionsdk.open;

/** Told whether the player confirmed leaving the game. */
public interface VivoExitCallback {

    void onExitCancel();

    void onExitConfirm();
}
