/*
 * Holds the context, page and listener it was built with in final fields. They cannot be swapped
 * later, so a different page needs a new bridge.
 */
package com.vivo.mobilead.unified.base.callback;

import android.content.Context;
import android.webkit.WebView;

/**
 * The script bridge an ad web page's light components are given: the page, its context and the listener.
 * No script call of it is named in the project, so it offers none.
 */
public class LightComponentsJsInterface {

    private final Context context;
    private final WebView webView;
    private final LightComponentsListener listener;

    public LightComponentsJsInterface(Context context, WebView webView, LightComponentsListener listener) {
        this.context = context;
        this.webView = webView;
        this.listener = listener;
    }
}
