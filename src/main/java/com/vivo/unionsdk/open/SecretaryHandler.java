/*
 * Two callbacks: an enabled flag with an int code, and the unread message count.
 */
package com.vivo.unionsdk.open;

/** Told whether the game secretary is on, and of its unread messages. */
public interface SecretaryHandler {

    void onSecretaryEnable(boolean enabled, int code);

    void onMessageCountChanged(int count);
}
