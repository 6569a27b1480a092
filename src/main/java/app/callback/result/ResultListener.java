/*
 * Two-method callback that reports either success or an error code with text.
 */
package app.callback.result;

public interface ResultListener {

    public void onSuccess();

    public void onError(int errorCode, String info);
}
