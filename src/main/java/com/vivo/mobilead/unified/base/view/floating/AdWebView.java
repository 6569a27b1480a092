/*
 * A transparent web view for ad pages that can expose a JavaScript bridge for light-component
 * callbacks. loadAd stores the ad, copies its cookie-access flag from the material info, and
 * installs a web view client whose error callback reports the stored ad with the given token.
 */
package com.vivo.mobilead.unified.base.view.floating;

import app.sdk.crypto.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.vivo.ad.model.AdMaterialInfo;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.callback.LightComponentsJsInterface;
import com.vivo.mobilead.unified.base.callback.LightComponentsListener;
import com.vivo.mobilead.web.AdWebViewClient;

public class AdWebView extends CommonWebView implements S9View {

    private com.vivo.ad.model.AdItem2 adModel;

    private String tagB = StringDecoder.decode(new byte[]{}, 234);

    private String tagD = StringDecoder.decode(new byte[]{}, 234);

    private String tagE = StringDecoder.decode(new byte[]{}, 127);

    private LightComponentsListener listener;
    
    public AdWebView(Context context) {
        super(context, false);
        initView();
    }

    public void setLightComponentsListener(LightComponentsListener listener) {
        this.listener = listener;
        // The bridge is added only for a non-null listener; passing null stores null but leaves
        // any interface added earlier in place.
        if (listener != null) {
            LightComponentsJsInterface jsListener = new LightComponentsJsInterface(getContext(), this, listener);
            addJavascriptInterface(jsListener, StringDecoder.decode(new byte[]{}, 100));
        }
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        bringToFront();
    }

    public void loadAd(final com.vivo.ad.model.AdItem2 adItem2, final String adToken) {
        this.adModel = adItem2;
        // A null item clears the stored ad and installs no client.
        if (adItem2 == null){
            return;
        }
        AdMaterialInfo materialInfo = adItem2.getMaterialInfo();
        if (materialInfo != null){
            // When there is no material info, the inherited isCookieAccess value is left
            // unchanged.
            isCookieAccess = materialInfo.isCookieAccess();
        }
        setWebViewClient(new AdWebViewClient(getContext(), this, this,
                adItem2.getWebClientOption(), false, adItem2) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The report runs after the default error handling and uses the ad from the latest
                // loadAd call together with the token captured here.
                com.vivo.mobilead.util.ReportUtil.report(adModel, adToken, 1);
            }
        });
    }
    
}
