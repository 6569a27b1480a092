/*
 * Decides, link by link, whether the ad's web view loads a link itself or hands it to another app.
 * Only the context and the option are kept for this.
 */
package com.vivo.mobilead.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ad.model.AdItem2;

/**
 * Loads an ad's web page: web links stay in the page; any other link (an app's deep link, a store link)
 * is opened by the app that handles it, unless the client option 1 keeps every link in the page.
 */
public class AdWebViewClient extends WebViewClient {

    public static final int OPTION_STAY_IN_PAGE = 1;

    private final Context context;
    private final int option;

    /** The page's own view, host view, overlay flag and ad are not needed to route its links. */
    public AdWebViewClient(Context context, WebView webView, View hostView, int option, boolean fromOverlay, AdItem2 ad) {
        this.context = context;
        this.option = option;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the web view load the link; with option 1 it loads non-web links
        // too. A link with no scheme is sent out like a deep link.
        if (option == OPTION_STAY_IN_PAGE || "http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            // The new-task flag lets the context start an activity even when the context is not
            // itself an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
            // no app handles the link
        }
        // Returns true even when no app took the link, so the web view never tries to load it
        // itself.
        return true;
    }
}
