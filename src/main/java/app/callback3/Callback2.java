/*
 * Declares a two-outcome callback with one method for success and one for failure.
 */
package app.callback3;

public interface Callback2 {
    void onSuccess();
    void onFailure();
}
