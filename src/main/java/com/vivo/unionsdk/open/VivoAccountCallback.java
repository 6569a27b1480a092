/*
 * Login passes name, openId and auth token as strings; logout passes an int code; cancel passes
 * nothing.
 */
package com.vivo.unionsdk.open;

/** Told of the player's account: logged in, logged out (with a code) or the login cancelled. */
public interface VivoAccountCallback {

    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
