/*
 * Keeps process-wide login state for the SDK in a lazily created singleton. The first init records
 * the application context, package name and app type, and registers lifecycle callbacks that track
 * the resumed login activity and drop the callbacks of destroyed activities. Login results arrive
 * through notifyAccountResult, which saves a success flag, stores the order number, passes the
 * result to every registered callback and reports an event. Callbacks are keyed by the canonical
 * class name of the registering activity, and reporting and lifecycle tracking rely on the fields
 * that init sets.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.AccountStore;
import com.vivo.unionsdk.ActivityChecker;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginManager {
    /**
     * The single instance, created on first use inside the class-locked getInstance.
     */
    private static LoginManager instance = null;

    /**
     * Set when a login activity resumes and cleared when that same object is destroyed; openWebUrl
     * prefers it over the caller's activity.
     */
    private Activity loginActivity = null;

    private int appType;
    private String packageName;

    /**
     * Created on first registration; because keys are class names, registering again from any
     * activity of the same class replaces the earlier callback.
     */
    private HashMap<String, VivoAccountCallback> callbacks = null;
    private PayParams userInfo;

    /**
     * @Title: getInstance
     * @Description: 获取LoginManager实例
     * @return instance
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private Context context;

    /**
     * Only the first call takes effect, and later calls just log a warning. The application
     * context must be an Application, since it is cast for lifecycle registration and a
     * ClassCastException would follow otherwise.
     */
    public void init(Context context, VivoConfigInfo config) {
        if (null == this.context) {
            this.context = context.getApplicationContext();
            this.packageName = this.context.getPackageName();
            this.appType = config.getAppType();
            LOG.i(StringDecoder2.decode(new byte[]{}, 172), StringDecoder.decode(new byte[]{}, 112) + packageName + StringDecoder.decode(new byte[]{}, 77) + appType);
            registerLifecycle((Application) this.context);
        } else {
            LOG.w(StringDecoder2.decode(new byte[]{}, 194), StringDecoder2.decode(new byte[]{}, 0));
        }
    }

    /**
     * @Title: registerCallback
     * @Description: 注册vivo账户登陆监听
     * @param callback
     *            实现的回调接口
     * @see VivoAccountCallback
     */
    public void registerCallback(Activity activity, VivoAccountCallback callback) {
        // A null activity is ignored and nothing is registered.
        if (activity == null)
            return;
        if (callbacks == null) {
            callbacks = new HashMap<String, VivoAccountCallback>();
        }
        // Anonymous or local classes have a null canonical name, which HashMap accepts as a single
        // shared key.
        callbacks.put(activity.getClass().getCanonicalName(), callback);
    }

    /**
     * Status 0 with non-null params counts as a login, status 2 as a logout carrying code, and
     * anything else as a cancel. For example, status 0 with null params goes to the cancel branch
     * and reports reportEvent(0, null, null).
     */
    public void notifyAccountResult(int status, PayParams params, int code) {
        if (null != context) {
            // Saved as true only for a real login and written synchronously with commit; skipped
            // when init has not run.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(StringDecoder2.decode(new byte[]{}, 4), status == 0 && params != null).commit();
        }

        if (params != null) {
            // The order number is stored whenever params is present, including on logout or
            // cancel.
            AccountStore.getInstance(context).setOrderNo(params.getOrderNo());
        }
        if (callbacks != null) {
            Iterator<HashMap.Entry<String, VivoAccountCallback>> it = callbacks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, VivoAccountCallback> entry = (Map.Entry<String, VivoAccountCallback>) it.next();
                VivoAccountCallback callback = entry.getValue();
                // Null callbacks are skipped, so no event is reported for them.
                if (callback != null) {
                    if (entry.getKey() != null && entry.getKey() instanceof String) {
                        String classCanonicalName = (String) entry.getKey();
                        LOG.d(StringDecoder2.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 71) + classCanonicalName);
                    }

                    LOG.d(StringDecoder2.decode(new byte[]{}, 38), StringDecoder2.decode(new byte[]{}, 161) + callback.toString());

                    if (status == 0 && params != null) {
                        callback.onVivoAccountLogin(params.getDeviceId(), params.getToken(), params.getTitle());
                        // Events are reported for login and cancel only; the logout branch reports
                        // nothing.
                        reportEvent(status, params.getOrderNo(), params.getToken());
                    } else if (status == 2) {
                        callback.onVivoAccountLogout(code);
                    } else {
                        callback.onVivoAccountLoginCancel();
                        reportEvent(status, null, null);
                    }
                }
            }
        }
    }

    /**
     * Status 0 maps to one event name, status 2 to null, and every other status to a second name;
     * the remaining entries are fixed.
     */
    private void reportEvent(int status, String orderNo, String authToken) {
        String eventName = status == 0 ? StringDecoder.decode(new byte[]{}, 46) : (status != 2 ? StringDecoder2.decode(new byte[]{}, 159) : null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StringDecoder.decode(new byte[]{}, 201), StringDecoder2.decode(new byte[]{}, 79));
        params.put(StringDecoder.decode(new byte[]{}, 132), eventName);
        params.put(StringDecoder2.decode(new byte[]{}, 127), StringDecoder2.decode(new byte[]{}, 195));
        // Uses appType and packageName captured by init, so they are unset if init was never
        // called.
        PayReporter.reportMapWithSourceAndTag(params, context, appType, packageName, orderNo, authToken);
    }

    /**
     * Only whether usageFlag is null or empty is sent, as one of two fixed values; its text is not
     * reported.
     */
    public void reportUsage(String usageFlag) {
        PayReporter.reportEvent(context, StringDecoder.decode(new byte[]{}, 105), new String[] { TextUtils.isEmpty(usageFlag) ? StringDecoder2.decode(new byte[]{}, 72) : StringDecoder.decode(new byte[]{}, 106) });
    }

    public void openWebUrl(Activity activity, String url, int needrefresh) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        HashMap<String, String> statusMap = new HashMap<String, String>();
        // The map carries the fixed code 1001, the URL and the refresh flag, all as strings.
        statusMap.put(StringDecoder2.decode(new byte[]{}, 64), String.valueOf(1001));
        statusMap.put(StringDecoder2.decode(new byte[]{}, 61), url);
        statusMap.put(StringDecoder2.decode(new byte[]{}, 172), String.valueOf(needrefresh));

        // The jump starts from the resumed login activity when one is known, and from the caller's
        // activity otherwise.
        Activity targetActivity = loginActivity;
        if (targetActivity == null) {
            targetActivity = activity;
        }
        // The package name always comes from the caller's activity, so activity must be non-null
        // even when loginActivity is used.
        String packageName = activity.getPackageName();
        JumpUtils.jumpToClientActivity(targetActivity, StringDecoder2.decode(new byte[]{}, 173), packageName, statusMap);
    }

    /**
     * @Title: getUserInfo
     * @Description: 获取userInfo
     * @return userInfo
     * @see PayParams
     */
    public PayParams getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the reference as given; getUserInfo returns the same object.
     */
    public void setUserInfo(PayParams userInfo) {
        this.userInfo = userInfo;
    }

    private boolean activityActive;
    /**
     * Maps canonical class names to their resumed state: only login activities are set to true,
     * but any paused activity gets a false entry.
     */
    private HashMap<String, Boolean> resumedActivities = new HashMap<String, Boolean>();

    /**
     * True while at least one login activity class has resumed and not paused since.
     */
    public boolean hasResumedActivity() {
        return resumedActivities.containsValue(true);
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityActive = false;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityActive = false;
                // Compared by identity so a destroyed login activity is no longer held or used as
                // a jump source.
                if (loginActivity == activity) {
                    loginActivity = null;
                }
                if (callbacks != null) {
                    // Removal is by class name, so destroying one instance also drops a callback
                    // registered by another live instance of the same class.
                    callbacks.remove(activity.getClass().getCanonicalName());
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityActive = false;
                resumedActivities.put(activity.getClass().getCanonicalName(), false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only activities that ActivityChecker accepts as login activities are recorded as
                // resumed.
                if (ActivityChecker.isLoginActivity(activity.getClass().getCanonicalName())) {
                    loginActivity = activity;
                    activityActive = true;
                    resumedActivities.put(activity.getClass().getCanonicalName(), true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                activityActive = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityActive = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityActive = false;
            }
        });
    }
}
