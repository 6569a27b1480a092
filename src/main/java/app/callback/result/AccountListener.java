/*
 * Callback with three methods: account login with id, name and avatar; logout with a status; and
 * login cancel.
 */
package app.callback.result;

public interface AccountListener {

    public void onVivoAccountLogin(String openId, String nickName ,String avatar);

    public void onVivoAccountLogout(int status);

    public void onVivoAccountLoginCancel();
}
