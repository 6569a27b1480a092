/*
 * Stores an encrypted cookie string per account and restores it into the WebView CookieManager.
 * saveCookie encrypts under the order number from the pay parameters and records that account as
 * the last one. syncCookies finds an account, falling back to that record, decrypts its cookies,
 * splits them with parseCookies and writes each one to a single domain. getInstance must run
 * first, since it sets the static context that the other methods use.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.utils.CookieEncryptUtil;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.sign.WebCookies;

import java.util.HashMap;
import java.util.Map;

public class CookieSyncManager {
    private static Context appContext;

    /**
     * Replaces the static context on each call with the application context, and returns the
     * single holder instance.
     */
    public static CookieSyncManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        return InstanceHolder.getInstance();
    }

    /**
     * Returns false for null params, an empty order number or cookie string, or a thrown
     * exception; otherwise returns the encryption result.
     */
    public boolean saveCookie(PayParams params, String cookieString) {
        String account = null;
        if (params != null) {
            account = params.getOrderNo();
        }
        String currentUser = account;
        if (TextUtils.isEmpty(currentUser) || TextUtils.isEmpty(cookieString)) {
            return false;
        }
        try {
            boolean success = CookieEncryptUtil.encrypt(appContext, currentUser, cookieString);
            // Runs even when encrypt returned false.
            CookieEncryptUtil.updateLastAccount(appContext, currentUser);
            return success;
        } catch (Exception error) {
            LOG.i(StringDecoder.decode(new byte[]{}, 120), StringDecoder2.decode(new byte[]{}, 161) + error.toString());
            return false;
        }
    }

    /**
     * Past the null check, onComplete runs once on every path: early when no account is found,
     * otherwise from the finally block, even after an exception.
     */
    public void syncCookies(SyncCallback callback) {
        if (callback == null) {
            return;
        }

        String account = null;
        PayParams downloadInfo = WebCookies.parseDownloadInfo(StringDecoder2.decode(new byte[]{}, 56));
        if (downloadInfo != null) {
            account = downloadInfo.getOrderNo();
        }

        // 若接口未设置，回退到上次持久化账号
        if (TextUtils.isEmpty(account)) {
            account = CookieEncryptUtil.getLastAccount(appContext);
            LOG.i(StringDecoder.decode(new byte[]{}, 243), StringDecoder.decode(new byte[]{}, 151) + account);
            // Called even when no last account was stored and account is still empty.
            LoginManager.getInstance().reportUsage(account);
        }

        if (TextUtils.isEmpty(account)) {
            LOG.i(StringDecoder2.decode(new byte[]{}, 94), StringDecoder2.decode(new byte[]{}, 80));
            callback.onComplete();
            return;
        }

        try {
            String cookieString = CookieEncryptUtil.decrypt(appContext, account);
            if (!TextUtils.isEmpty(cookieString)) {

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);


                Map<String, String> cookies = parseCookies(cookieString);
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    // Every pair goes to the same decoded domain, written as name, then a decoded
                    // separator, then value.
                    String domain = StringDecoder.decode(new byte[]{}, 90);
                    CookieManager.getInstance().setCookie(domain, entry.getKey() + StringDecoder.decode(new byte[]{}, 226) + entry.getValue());
                }

                // flush exists only from API 21, so older versions skip it.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    CookieManager.getInstance().flush();
                }
            }
        } catch (Exception error) {
            LOG.e(StringDecoder.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 162) + error.toString());
        } finally {
            callback.onComplete();
        }
    }

    public String getLastAccount() {
        return CookieEncryptUtil.getLastAccount(appContext);
    }

    /**
     * split treats both decoded delimiters as regular expressions. Pieces that do not split into
     * exactly two parts are dropped. Names are trimmed but values are not, a repeated name keeps
     * its last value, and empty input gives an empty map.
     */
    private static Map<String, String> parseCookies(String cookieString) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(cookieString)) {
            return result;
        }
        String[] cookies = cookieString.split(StringDecoder2.decode(new byte[]{}, 231));
        for (String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            String[] kv = cookie.split(StringDecoder.decode(new byte[]{}, 11));
            if (kv.length == 2) {
                result.put(kv[0].trim(), kv[1]);
            }
        }
        return result;
    }

    /**
     * Holder idiom: the instance is built once, when this class is initialised.
     */
    public static final class InstanceHolder {
        private static final CookieSyncManager instance = new CookieSyncManager();

        public static CookieSyncManager getInstance() {
            return instance;
        }
    }

    /** Told when the cookies have been put back (or there were none). */
    public interface SyncCallback {
        void onComplete();
    }

    private CookieSyncManager() {
    }
}
