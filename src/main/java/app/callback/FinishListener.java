/*
 * Single-method interface taking no arguments, so a lambda can implement it.
 */
package app.callback;

public interface FinishListener {
    void onFinish();
}
