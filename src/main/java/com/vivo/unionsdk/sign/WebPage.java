/*
 * Hosts a full-screen WebView page for account and payment flows, configured from a map of extras.
 * onCreate builds the layout, configures the WebView and its clients, reads the action type and
 * page URL, and loads the URL only when isAllowedUrl accepts it; the same check decides whether
 * JsBridge is attached. Every JsBridge method except close rechecks the latest navigated URL in
 * targetUrl against isAllowedUrl before touching login, payment, cookie or process state. On
 * destroy, dispatchAction reports an unfinished account flow as failed or completes a pending
 * payment, and then the WebView is torn down.
 */
package com.vivo.unionsdk.sign;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.sdkplugin.AntiAddictionManager;
import com.vivo.sdkplugin.info.PayParams;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.login.CookieSyncManager;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.n.VivoPayManager;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.utils.DensityUtil;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Map;

public class WebPage extends BasePage {
    private ProgressBar progressBar;
    private TextView errorView;
    private WebView webView;
    /**
     * Page URL after loadPage appends its extra parameter; logout reuses it to report web info
     * again.
     */
    private String url;
    /**
     * 动作类型：0 账号，1 支付
     */
    private int actionType = -1;
    /**
     * Volatile because loadPage and shouldOverrideUrlLoading write it on the UI thread, while
     * JsBridge methods read it on the WebView's JavaScript thread.
     */
    private volatile String targetUrl;
    /**
     * Set only by onVivoAccountLogin; for action type 0, dispatchAction reports a failure on
     * destroy while this is still false.
     */
    private boolean accountLoggedIn;
    /**
     * One-shot request from clearHistory with a nonzero flag, consumed by the next
     * doUpdateVisitedHistory.
     */
    private boolean clearHistoryPending;
    /**
     * When true, a back press with no WebView history left kills the process.
     */
    private boolean killProcessOnBack = false;

    public WebPage(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before setContentView, which buildLayout calls; Android rejects window features
        // requested after content is set.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        buildLayout();

        // Needs the WebView that buildLayout creates, so these two calls cannot be swapped.
        configureWebView();

        // The action type is read before the page loads; a missing or non-numeric value leaves it
        // at -1, and dispatchAction then does nothing.
        setActionType(this.extras.get(StringDecoder2.decodeString(new byte[]{}, 245)));
        loadPage(this.extras.get(StringDecoder2.decodeString(new byte[]{}, 196)));

        if (!TextUtils.isEmpty(this.extras.get(StringDecoder.decodeString(new byte[]{}, 137)))) {
            // parseBoolean yields true only for a case-insensitive "true", so any other value
            // keeps the flag false.
            this.killProcessOnBack = Boolean.parseBoolean(this.extras.get(StringDecoder2.decodeString(new byte[]{}, 168)));
        }


    }

    private void configureWebView() {
        android.webkit.WebSettings settings;
        settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(StringDecoder.decodeString(new byte[]{}, 99));
        settings.setAppCachePath(this.activity.getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        // Stops the WebView from offering to store passwords typed into page forms.
        settings.setSavePassword(false);
        settings.setAppCacheEnabled(true);
        // This second cache-mode call replaces the earlier one, so the mode in effect is
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        // Named interfaces are removed before any page loads, so page scripts cannot reach objects
        // under those names.
        this.webView.removeJavascriptInterface(StringDecoder.decodeString(new byte[]{}, 60));
        this.webView.removeJavascriptInterface(StringDecoder2.decodeString(new byte[]{}, 27));
        this.webView.removeJavascriptInterface(StringDecoder2.decodeString(new byte[]{}, 74));
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is reset before clearing, so only the first history update after the
                // request clears history, and the page just recorded becomes the base entry.
                if (WebPage.this.clearHistoryPending && WebPage.this.webView != null) {
                    WebPage.this.clearHistoryPending = false;
                    WebPage.this.webView.clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 5), StringDecoder2.decodeString(new byte[]{}, 68) + url);
                // Paired with onPageStarted: the thin progress bar shows only while a page is
                // loading.
                WebPage.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebPage.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Failed subresources such as images or scripts are ignored; only a main-frame
                // failure replaces the content and shows the tap-to-reload overlay.
                if (!webResourceRequest.isForMainFrame()) {
                    return;
                }
                webView.loadUrl(StringDecoder2.decodeString(new byte[]{}, 255));
                WebPage.this.errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url == null) {
                    // Returning false leaves a null URL to the WebView's default handling.
                    return false;
                }
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 71), StringDecoder.decodeString(new byte[]{}, 148) + url);
                if (URLUtil.isNetworkUrl(url)) {
                    // targetUrl is updated before the whitelist check, so bridge calls are judged
                    // by where the page is heading. An untrusted URL returns false and the WebView
                    // loads it itself, but the bridge methods then refuse to act.
                    WebPage.this.targetUrl = url;
                    if (!UrlWhitelist.isTrustedUrl(url)) {
                        LOG.e(StringDecoder2.decodeString(new byte[]{}, 107), StringDecoder.decodeString(new byte[]{}, 47));
                        return false;
                    }
                    String currentUrl = webView.getUrl();
                    LOG.d(StringDecoder.decodeString(new byte[]{}, 208), StringDecoder.decodeString(new byte[]{}, 39) + currentUrl);
                    // Trusted URLs are loaded here. With a current page, its URL reduced by
                    // getPureUrl goes out as a request header; if building that throws, a plain
                    // load is used. Returning true stops the WebView from loading the URL a second
                    // time.
                    if (TextUtils.isEmpty(currentUrl)) {
                        webView.loadUrl(url);
                    } else {
                        HashMap<String, String> headers = new HashMap<>();
                        try {
                            headers.put(StringDecoder.decodeString(new byte[]{}, 73), UrlHelpers.getPureUrl(webView.getUrl()));
                            webView.loadUrl(url, headers);
                        } catch (Exception e) {
                            LOG.d(StringDecoder.decodeString(new byte[]{}, 167), StringDecoder.decodeString(new byte[]{}, 73), e);
                            webView.loadUrl(url);
                        }
                    }
                    return true;
                }
                // Non-network schemes go to the system as an Intent with this action and the
                // parsed URI. If no activity handles it, the exception is only logged, and
                // returning true still keeps the WebView off that URL.
                String action = StringDecoder.decodeString(new byte[]{}, 169);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(action, uri);
                    WebPage.this.activity.startActivity(intent);
                } catch (Exception e2) {
                    String message = e2.getMessage();
                    LOG.d(StringDecoder.decodeString(new byte[]{}, 132), message);
                }
                return true;
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // WebView reports progress from 0 to 100, which goes straight to the horizontal
                // bar.
                WebPage.this.progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }
        });

        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads open in an external browser. If the download URL is the page currently
                // shown, the WebView steps back so it does not stay on that entry.
                Helpers.openByBrowser(WebPage.this.activity, url);
                if (TextUtils.equals(url, WebPage.this.webView.getUrl())) {
                    WebPage.this.webView.goBack();
                }
            }
        });
    }

    private void buildLayout() {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so page input fields stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout relativeLayout = new RelativeLayout(this.activity);
        this.webView = new WebView(this.activity);
        // Children stack in the order they are added: the WebView at the bottom, the error overlay
        // above it, the progress bar on top.
        relativeLayout.addView(this.webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.errorView = new TextView(this.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(this.errorView, layoutParams);
        this.errorView.setText(StringDecoder.decodeString(new byte[]{}, 204));
        this.errorView.setBackgroundColor(Color.WHITE);
        this.errorView.setGravity(Gravity.CENTER);
        // Hidden until onReceivedError shows it for a main-frame failure.
        this.errorView.setVisibility(View.GONE);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the overlay is hidden, returning false passes touches to the WebView.
                // While it is visible, every touch is consumed, and lifting the finger hides the
                // overlay and reloads the page.
                if (WebPage.this.errorView.getVisibility() != View.VISIBLE) {
                    return false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    WebPage.this.errorView.setVisibility(View.GONE);
                    if (WebPage.this.webView != null) {
                        WebPage.this.webView.reload();
                    }
                }
                return true;
            }
        });
        this.progressBar = new ProgressBar(this.activity, null, 16842872);
        // Full width and 2 dp high. With no position rule it sits at the top-left of the
        // RelativeLayout, across the top edge of the page.
        relativeLayout.addView(this.progressBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.activity, 2.0f)));
        this.activity.setContentView(relativeLayout);
    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the WebView's own history. Only when that is empty does the
        // kill-process option or the base page's back handling apply.
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }

        if (killProcessOnBack) {
            Helpers.killCurrentProcess();
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Runs before teardown, while the activity and action state are still usable.
        dispatchAction();
        if (this.webView != null) {
            this.webView.clearHistory();
            this.webView.removeAllViews();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    private void dispatchAction() {
        // Type 0 (account) with no login reports result code 1 with null info. Type 1 (payment)
        // completes the payment only if one is still in progress. Any other value does nothing.
        if (this.actionType == 0) {
            if (!this.accountLoggedIn) {
                LoginManager.getInstance().notifyAccountResult(1, null, -1);
            }
        } else if (this.actionType == 1 && VivoPayManager.getInstance().isPaying()) {
            VivoPayManager.getInstance().completePay(this.activity);
        }
    }

    public void loadPage(String pageUrl) {
        // An empty URL is ignored. A rejected URL removes the bridge name and loads nothing. An
        // accepted URL gets the bridge before loadUrl, so scripts on the first page can already
        // call it.
        if (!TextUtils.isEmpty(pageUrl)) {
            if (!isAllowedUrl(pageUrl)) {
                if (this.webView != null) {
                    this.webView.removeJavascriptInterface(StringDecoder2.decodeString(new byte[]{}, 132));
                }
                return;
            }
            if (this.webView != null) {
                this.webView.addJavascriptInterface(new JsBridge(), StringDecoder.decodeString(new byte[]{}, 10));
                HashMap<String, String> params = new HashMap<>();
                params.put(StringDecoder2.decodeString(new byte[]{}, 182), StringDecoder.decodeString(new byte[]{}, 28));
                // A fixed parameter is appended. The result is stored in url and targetUrl, so
                // bridge checks begin against the page that was actually loaded.
                this.url = UrlHelpers.appendParams(pageUrl, params);
                WebCookies.reportWebInfo(this.activity, this.url);
                this.targetUrl = this.url;
                this.webView.loadUrl(this.url);
            }
        }
    }


    @Override
    public void lockPortrait() {
        try {
            // Orientation is set only when it differs, which avoids a needless configuration
            // change; failures are logged and ignored.
            if (this.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decodeString(new byte[]{}, 103), StringDecoder2.decodeString(new byte[]{}, 111) + e.getMessage());
        }
    }

    /**
     * Methods here are called from page JavaScript on a WebView background thread. Each catches
     * Throwable and reports it, so no exception escapes into the WebView.
     */
    public class JsBridge {

        @JavascriptInterface
        public void onVivoAccountLogin(final String accountInfo) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    // Marking the login first keeps dispatchAction from reporting a failure once
                    // finish() destroys the page.
                    WebPage.this.accountLoggedIn = true;
                    final String cookie2 = WebCookies.getCookie2(accountInfo);
                    final PayParams payParams = WebCookies.parseDownloadInfo(accountInfo);
                    LoginManager.getInstance().setUserInfo(payParams);

                    PluginRegistry.getInstance().register(WebPage.this.packageName, payParams, null);
                    // The success callback (code 0), order info and finish() run on the UI thread;
                    // the cookie is saved separately on a worker thread.
                    ThreadUtils.runOnUiThread(new SafetyTask() {
                        @Override
                        public void doTask() {
                            LoginManager.getInstance().notifyAccountResult(0, payParams, -1);
                            VivoPayManager.getInstance().setOrderInfo(accountInfo);
                            WebPage.this.finish();
                        }
                    });
                    ThreadUtils.runOnWorkerThread(new SafetyTask() {
                        @Override
                        public void doTask() {
                            CookieSyncManager.getInstance(WebPage.this.activity).saveCookie(payParams, cookie2);
                        }
                    });
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void close() {
            // No URL check: any page loaded while the bridge is attached can close this page.
            WebPage.this.finish();
        }

        @JavascriptInterface
        public void forceKillGame() {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    Helpers.killCurrentProcess();
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void addAccountSecretParam(String url) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    // The URL argument comes from the page, not from targetUrl, and is the URL
                    // whose cookie values are synced.
                    WebCookies.syncCookieValues(WebPage.this.activity, url);
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int i) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    // Only flag 1 acts: it clears cookies through clearAllCookie, which runs its
                    // own URL check, then reports web info again for the stored page URL. Other
                    // values are ignored.
                    if (i == 1) {
                        clearAllCookie();
                        if (WebPage.this.webView != null) {
                            WebCookies.reportWebInfo(WebPage.this.activity, WebPage.this.url);
                        }
                    }
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void onPayResult(int resultCode, String cpSerialNumber, String transNo) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    VivoPayManager.getInstance().recordPayResult(resultCode, cpSerialNumber, transNo);
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            try {
                // The log call runs before the URL check, so it is written even when clearing is
                // refused.
                LOG.e(StringDecoder.decodeString(new byte[]{}, 198), StringDecoder2.decodeString(new byte[]{}, 205));
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    WebCookies.clearCookies();
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void doAntiAddiction(String message, boolean stopPlaying) {
            LOG.i(StringDecoder.decodeString(new byte[]{}, 62), StringDecoder2.decodeString(new byte[]{}, 141));
            try {
                if (!WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    return;
                }
                // The application context is passed, not the activity, so the call does not hold
                // this page's activity.
                AntiAddictionManager.getInstance().doAntiAddiction(WebPage.this.activity.getApplicationContext(), message, stopPlaying);
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void clearHistory(int flag) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    // Flag 0 clears history now, posted to the UI thread because WebView methods
                    // must run there. Any other flag defers clearing to the next visited-history
                    // update.
                    if (flag == 0) {
                        if (WebPage.this.webView != null) {
                            WebPage.this.webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    WebPage.this.webView.clearHistory();
                                }
                            });
                        }
                    } else {
                        WebPage.this.clearHistoryPending = true;
                    }
                }
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
            }
        }

        @JavascriptInterface
        public void restartPay(String orderNo, String productName) {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    String tag = StringDecoder2.decodeString(new byte[]{}, 219);
                    // The inner catch reports failures of the logging and payment completion
                    // without reaching the outer handler.
                    try {
                        StringBuilder logBuilder = new StringBuilder();
                        logBuilder.append(StringDecoder.decodeString(new byte[]{}, 111));
                        logBuilder.append(orderNo);
                        logBuilder.append(StringDecoder.decodeString(new byte[]{}, 234));
                        logBuilder.append(productName);
                        LOG.d(tag, logBuilder.toString());
                        VivoPayManager.getInstance().completePay(WebPage.this.activity);
                    } catch (Throwable th) {
                        StabilityReporter.getInstance().report(th, true);
                    }
                }
            } catch (Throwable th2) {
                StabilityReporter.getInstance().report(th2, true);
            }
        }

        @JavascriptInterface
        public String getFingerCode() {
            try {
                if (WebPage.this.isAllowedUrl(WebPage.this.targetUrl)) {
                    return ConfigManager.getInstance().getFingerCode();
                }
                // Returns an empty string both when the URL check fails and on error, so the
                // script always receives a string.
                return "";
            } catch (Throwable th) {
                StabilityReporter.getInstance().report(th, true);
                return "";
            }
        }
    }

    // 校验 URL 的域名是否受信任
    static boolean isAllowedUrl(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            if (!URLUtil.isNetworkUrl(pageUrl)) {
                return false;
            }

            String[] allowedSuffix = new String[]{};
            Uri parsedUrl = Uri.parse(pageUrl);
            if (parsedUrl.getUserInfo() != null) {
                return false;
            }
            String host = parsedUrl.getHost();
            LOG.d(StringDecoder2.decodeString(new byte[]{}, 186), StringDecoder.decodeString(new byte[]{}, 83) + host);
            if (!host.contains(StringDecoder.decodeString(new byte[]{}, 176))) {
                for (int i = 0; i < allowedSuffix.length; i++) {
                    if (host.endsWith(allowedSuffix[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private void setActionType(String actionTypeStr) {
        try {
            if (!TextUtils.isEmpty(actionTypeStr)) {
                // Example: "1" sets payment mode. "abc" throws NumberFormatException, which is
                // logged, and the type stays -1.
                this.actionType = Integer.valueOf(actionTypeStr);
            }
        } catch (NumberFormatException e) {
            LOG.i(StringDecoder2.decodeString(new byte[]{}, 185), e.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check keeps an empty result array, as from a cancelled request, from being
        // indexed.
        if (requestCode == 9527 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

}
