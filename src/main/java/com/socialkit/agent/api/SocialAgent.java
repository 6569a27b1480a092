/*
 * Contract for a social platform's agent. Callers must run init before anything else and wait for
 * onInited. The lifecycle methods pass on the game activity's callbacks together with that
 * activity. Login, user info, invite, share and customer-service requests answer asynchronously
 * through the ResultListener they are given, while getLoginResult and getUserInfo return the last
 * stored result.
 */
package com.socialkit.agent.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.callback2.ResultInfo;
import app.callback2.ResultListener;

import java.util.HashMap;

/**
 * A social platform's agent (login, share, invite, customer service) that SocialManager loads by class name
 * and drives: it is told of the game activity's lifecycle and answers through ResultListener.
 */
public interface SocialAgent {

    /** Starts the agent; {@code onInited} runs once it is ready. */
    void init(Context context, Runnable onInited);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /** The platform this agent speaks for (SocialManager's agent type). */
    int getType();

    /**
     * Whether this platform can be used on this device or build; callers check this before login,
     * share or invite.
     */
    boolean isSupport();

    boolean isLogined();

    boolean isInited();

    void login(ResultListener listener);

    void login(int loginType, ResultListener listener);

    void logout();

    void setUserInfo(HashMap<String, String> userInfo);

    void updateUserInfo(ResultListener listener);

    void updateUserInfo(ResultListener listener, int type);

    /**
     * The result of the last login, kept so it can be read again without another login.
     */
    ResultInfo getLoginResult();

    ResultInfo getUserInfo();

    void askPeopleForSomething(int permissionType, String[] permissions, String title, String content, ResultListener listener);

    /**
     * Callers check this before invite.
     */
    boolean inviteEnable();

    void invite(HashMap<String, String> params, ResultListener listener);

    void share(HashMap<String, String> params, ResultListener listener);

    void openApplication();

    void openWxCustomer(String corpId, String url, ResultListener listener);

    void launchMiniProgram(String username, String path);
}
