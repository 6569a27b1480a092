/*
 * Single-method callback receiving one int status value, so a lambda can implement it.
 */
package app.callback;

public interface StatusListener {
    void onStatus(int status);
}
