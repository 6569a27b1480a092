/*
 * A process-wide singleton that starts the login SDK at most once and mirrors its account events
 * into synchronized fields. initSdk must run before login. login registers a callback that first
 * stores the account through setAccount and then forwards the event to the caller's listener.
 * getUserInfo turns the stored fields into a JSON string.
 */
package app.login.hook.model;

import android.app.Activity;
import android.content.Context;

import app.callback.result.AccountListener;
import app.device2.PayManager2;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's login through the pay/login SDK: starts the SDK once with the game's app id (the manifest
 * meta-data {@link #META_APP_ID}), passes its account events on, and keeps the logged-in player.
 */
public final class LoginManager {

    /**
     * The key passed to PayManager2's trimPrefixedValue to obtain the app id.
     */
    public static final String META_APP_ID = "union_app_id";

    private static final LoginManager INSTANCE = new LoginManager();

    private boolean sdkStarted;
    private String openId = "";
    private String name = "";
    private String token = "";
    private boolean loggedIn;
    private String channelInfo = "";

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized, and the flag is set before init, so repeated or concurrent calls start the SDK
     * only once. If init throws, the flag stays set and there is no retry.
     */
    public synchronized void initSdk(Context context) {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        // Uses the application context, so no activity is kept by the SDK through this call.
        VivoUnionSDK.init(context.getApplicationContext(), PayManager2.getInstance4().trimPrefixedValue(META_APP_ID), new VivoConfigInfo());
    }

    /** Passes the SDK's account events of this activity to the listener (the login itself is asked apart). */
    public void login(Activity activity, final AccountListener listener) {
        // listener must be non-null because every event calls it directly. A login cancel leaves
        // the stored account unchanged.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String name, String openId, String authToken) {
                setAccount(true, name, openId, authToken);
                listener.onVivoAccountLogin(name, openId, authToken);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // Logout resets every account field to "" and marks the player as logged out.
                setAccount(false, "", "", "");
                listener.onVivoAccountLogout(code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                listener.onVivoAccountLoginCancel();
            }
        });
    }

    /**
     * Turns nulls into "", so getUserInfo never puts a null value into the JSON.
     */
    private synchronized void setAccount(boolean loggedIn, String name, String openId, String token) {
        this.loggedIn = loggedIn;
        this.name = name == null ? "" : name;
        this.openId = openId == null ? "" : openId;
        this.token = token == null ? "" : token;
    }

    /** The channel the SDK read for the game. */
    public void setResult(String channelInfo) {
        // A null becomes "". The channel is kept across logins and logouts.
        this.channelInfo = channelInfo == null ? "" : channelInfo;
    }

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    /** The logged-in player as a JSON object (open id, name, token, channel), or "" when no one is. */
    public synchronized String getUserInfo() {
        // Example: logged in with open id x, name A, token t and channel c, the result is
        // {"openId":"x","name":"A","token":"t","channel":"c"}.
        if (!loggedIn) {
            return "";
        }
        try {
            return new JSONObject().put("openId", openId).put("name", name).put("token", token).put("channel", channelInfo).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
