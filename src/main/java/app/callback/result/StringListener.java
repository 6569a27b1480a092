/*
 * Single-method callback delivering one String result, so a lambda can implement it.
 */
package app.callback.result;

public interface StringListener {
    public void onResult(String appId);
}
