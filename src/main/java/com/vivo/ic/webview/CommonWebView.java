/*
 * WebView whose constructor ties both JavaScript and DOM storage to one flag, and whose loadUrl
 * applies the third-party cookie choice on every load.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's web view: JavaScript and DOM storage on when asked for at creation; third-party cookies
 * accepted when {@link #isCookieAccess} is set before a page loads.
 */
public class CommonWebView extends WebView {

    /**
     * Read on every loadUrl(String), so a change applies from the next load; the other load
     * methods do not apply it.
     */
    protected boolean isCookieAccess;

    public CommonWebView(Context context, boolean scriptEnabled) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(scriptEnabled);
        settings.setDomStorageEnabled(scriptEnabled);
    }

    @Override
    public void loadUrl(String url) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, isCookieAccess);
        super.loadUrl(url);
    }
}
