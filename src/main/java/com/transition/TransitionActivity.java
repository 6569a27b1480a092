/*
 * A bare activity that fills its screen with a web view and loads the page named by the launching
 * intent. With no string extra it shows an empty web view.
 */
package com.transition;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Opens the web page whose address the intent carries (the only string extra) in a full-screen web view. */
public class TransitionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that the page opens inside this view instead of
        // passing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = pageUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private String pageUrl() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }
        // Takes the first string-valued extra in the bundle's key order, whatever its key. That
        // order is not the order in which extras were put, so an intent with several string extras
        // has no fixed winner.
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                return extras.getString(key);
            }
        }
        return null;
    }
}
