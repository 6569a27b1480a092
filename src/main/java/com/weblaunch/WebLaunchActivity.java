/*
 * onCreate sets up the views before checking the PageData, so a missing PageData or an empty url
 * ends the activity with nothing loaded. The WebView runs JavaScript and DOM storage, and its
 * plain WebViewClient keeps link navigation inside the view.
 */
package com.weblaunch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.page.launch.PageData;
import app.sdk.crypto.StringDecoder2;

import com.yx.wdxxjy.vivo.R;

/**
 * An in-app web page that PageLauncher.launch/launchPosted opens: it shows the page of the PageData's url, with
 * the subtitle (when given) as its title; the close button and the back key close it.
 */
public class WebLaunchActivity extends Activity {

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_launch);
        // the extra's name is the one PageLauncher puts the PageData under
        PageData data = getIntent().getParcelableExtra(StringDecoder2.decodeString(new byte[]{}, 199));
        TextView title = findViewById(R.id.web_launch_title);
        findViewById(R.id.web_launch_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_launch_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (data == null || TextUtils.isEmpty(data.url)) {
            finish();
            return;
        }
        // With the subtitle "Help" the title reads Help; with an empty subtitle it shows the url
        // itself.
        title.setText(TextUtils.isEmpty(data.subtitle) ? data.url : data.subtitle);
        webView.loadUrl(data.url);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history first, and closes the activity only once no
        // earlier page is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
