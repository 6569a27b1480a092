/*
 * A web view that loads an ad's landing URL on demand and tells a VideoActionListener whether the
 * main page loaded. load only records the URL and clears the loading mark; startLoading then loads
 * it, and with preload flag 1 a second start after the first does not load again. A main-frame
 * error sets a failure mark so the page finish that follows is not reported as success; errors
 * from sub-resources such as images are not reported.
 */
package com.vivo.mobilead.unified.base.view.floating;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdItem2;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.model.BackUrlInfo;

/**
 * An ad's landing page over the ad: loads the ad's landing URL when asked to start, and tells its
 * {@link VideoActionListener} whether the page loaded. A smart H5 page runs scripts.
 */
public class H5AdView extends CommonWebView {

    private String landingUrl;
    private int from;
    private int preloadFlag;
    private VideoActionListener callback;
    private boolean loading;
    private boolean loadFailed;

    public H5AdView(Context context) {
        super(context, false);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished also fires after a failed main-frame load, hence the failure
                // check.
                if (callback != null && !loadFailed) {
                    callback.onLoadSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // OR-ing keeps the mark set once a main-frame error happened during this load;
                // only startLoading clears it.
                loadFailed |= request.isForMainFrame();
                if (callback != null && request.isForMainFrame()) {
                    callback.onLoadFailed(String.valueOf(error.getDescription()));
                }
            }
        });
    }

    public void setSmartH5(boolean smartH5) {
        // Scripts and DOM storage are switched on or off together.
        getSettings().setJavaScriptEnabled(smartH5);
        getSettings().setDomStorageEnabled(smartH5);
    }

    /** Takes the ad whose landing page to show; nothing loads before {@link #startLoading()}. */
    public void load(AdItem2 ad, String codeId, BackUrlInfo backUrlInfo, int clickArea, int autoClick) {
        landingUrl = ad == null ? null : ad.getLandingUrl();
        // Clearing the mark lets the next startLoading load the new URL, even with preload flag 1.
        loading = false;
    }

    /** Where the page is shown from. */
    public void setFrom(int from) {
        this.from = from;
    }

    /** 1: the page was loaded ahead and is not loaded again on start. */
    public void setPreloadFlag(int preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public void startLoading() {
        if (TextUtils.isEmpty(landingUrl) || (loading && preloadFlag == 1)) {
            return;
        }
        loading = true;
        loadFailed = false;
        loadUrl(landingUrl);
    }

    public void setWebCallback(VideoActionListener callback) {
        this.callback = callback;
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }
}
