/*
 * Builds a parameter map for an ad-list request in the constructor, from the caller's arguments
 * and from device and configuration data, and wraps it in an EncryptedRequest that uses an
 * AdListParser. call() runs that request through a new HttpRequestTask. It reports either the
 * parsed list or the AdException's code and message to the listener, and returns the list or null.
 * The map is built once, so it reflects the state at construction time, not at call time.
 */
package com.vivo.mobilead.net;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.idcache.IdCache;
import com.vivo.ad.model.AdItem2;
import com.vivo.ad.model.AdSize;
import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdSizeManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.SettingsManager;
import com.vivo.mobilead.model.ServerUrls;
import com.vivo.mobilead.parser.AdListParser;
import com.vivo.mobilead.util.ConfigStore;
import com.vivo.mobilead.util.GuidManager;
import com.vivo.mobilead.util.StorageUtils;
import com.vivo.mobilead.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class AdListTask implements Callable<List<AdItem2>> {

    private AdListListener listener;
    private EncryptedRequest request;
    private String sessionId;
    private String adStyle;
    private String appKey;

    public AdListTask(String appKey, String adSource,
                      int adStyle, int auto, int sendType, int type,
                      int positionId,
                      String sessionId,
                      Map<String, String> extraInfo,
                      HashMap<String, String> externalParam,
                      AdListListener adListListener,
                      int mode,
                      int cls, String astStr, String tagId, int bannerPlayingOffset, int resCount) {
        this.listener = adListListener;
        this.sessionId = sessionId;
        this.appKey = appKey;
        this.adStyle = StringUtil.adStyleToString(adStyle);
        // Later puts overwrite earlier ones with the same key, so any extraInfo entry can be
        // replaced by a computed entry written after it.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder2.decodeString(new byte[]{}, 104), appKey);
        params.put(StringDecoder2.decodeString(new byte[]{}, 89), astStr);

        if (extraInfo != null) {
            params.putAll(extraInfo);
        }

        if (cls != -1) {
            params.put(StringDecoder.decodeString(new byte[]{}, 122), String.valueOf(cls));
        }
        if (!TextUtils.isEmpty(tagId)) {
            params.put(StringDecoder.decodeString(new byte[]{}, 188), tagId);
        }
        // Zero counts as unset and adds no entry; any other offset, negative ones included, is
        // sent as text.
        if (bannerPlayingOffset != 0) {
            params.put(StringDecoder2.decodeString(new byte[]{}, 224), String.valueOf(bannerPlayingOffset));
        }
        // resCount is sent every time, even when it is zero.
        params.put(StringDecoder2.decodeString(new byte[]{}, 66), String.valueOf(resCount));
        // A null adSource is sent as an empty string, so this key never maps to null.
        String re = adSource;
        if (adSource == null) {
            re = "";
        }
        // Style 2 adds a setting read from SettingsManager (default 1) plus a fixed decoded value.
        // Style 4 sends auto, style 5 sends mode, and every other style sends StringUtil's default
        // style parameter.
        switch (adStyle) {
            case 2:
                params.put(StringDecoder.decodeString(new byte[]{}, 58), String.valueOf(SettingsManager.getInstance().getInt(StringDecoder.decodeString(new byte[]{}, 217), 1)));
                params.put(StringDecoder.decodeString(new byte[]{}, 178), StringDecoder2.decodeString(new byte[]{}, 80));
                break;
            case 4:
                params.put(StringDecoder.decodeString(new byte[]{}, 103), String.valueOf(auto));
                break;
            case 5:
                params.put(StringDecoder.decodeString(new byte[]{}, 211), String.valueOf(mode));
                break;
            default:
                params.put(StringDecoder.decodeString(new byte[]{}, 99), String.valueOf(StringUtil.getDefaultStyleParam()));
                break;
        }

        params.put(StringDecoder.decodeString(new byte[]{}, 55), String.valueOf(sendType));
        params.put(StringDecoder2.decodeString(new byte[]{}, 157), re);

        // externalParam is turned into JSON and Base64-encoded; when the JSON string is empty,
        // nothing is added.
        String encodingUA = HttpHelper.mapToJson(externalParam);
        if (!TextUtils.isEmpty(encodingUA)) {
            encodingUA = HttpHelper.base64Encode(encodingUA);
            params.put(StringDecoder.decodeString(new byte[]{}, 191), encodingUA);
        }

        String originalUA = ConfigStore.getInstance().getUserAgent();
        params.put(StringDecoder.decodeString(new byte[]{}, 9), originalUA);
        // The GUID, which GuidManager looks up per ad style, is sent only when
        // SystemUtils.isVivoPhone() holds and the GUID setting is enabled.
        if (SystemUtils.isVivoPhone() && ConfigStore.getInstance().isGuidEnabled()) {
            String guid = GuidManager.getInstance().getGuid(adStyle);
            params.put(StringDecoder2.decodeString(new byte[]{}, 58), guid);
        }

        // Without an application context, both the size and the device id are left out; with one,
        // the size is added only when AdSizeManager returns a value.
        Context context = AppManager.getInstance().getContext();
        if (context != null) {
            AdSize adInfo = AdSizeManager.getInstance().getAdSize(context);
            if (adInfo != null) {
                int width = adInfo.getWidth();
                int height = adInfo.getHeight();
                params.put(StringDecoder2.decodeString(new byte[]{}, 229), String.valueOf(width));
                params.put(StringDecoder.decodeString(new byte[]{}, 95), String.valueOf(height));
            }
            if (SystemUtils.isVivoPhone()) {
                String imei = IdCache.getDeviceId(context);
                params.put(StringDecoder2.decodeString(new byte[]{}, 33), imei);
            }
        }

        // type is sent only for sendType 2 together with style 5; for example, sendType 2 with
        // style 4 leaves it out.
        if (sendType == 2 && adStyle == 5) {
            params.put(StringDecoder.decodeString(new byte[]{}, 168), String.valueOf(type));
        }
        params.put(StringDecoder.decodeString(new byte[]{}, 122), String.valueOf(positionId));

        // Created once with request type 2, the ad-list URL, null as the fourth argument, and a
        // parser given the numeric style and mode; every call() reuses this request.
        request = new EncryptedRequest(2, ServerUrls.AD_LIST_URL, params, null, new AdListParser(adStyle, mode));
    }

    @Override
    public List<AdItem2> call() throws Exception {
        // Each call wraps the same request in a new HttpRequestTask; adStyle here is the string
        // form built in the constructor.
        HttpRequestTask mTask = new HttpRequestTask(request, true, adStyle, StorageUtils.getStorageInfo(), sessionId, appKey);
        try {
            List<AdItem2> adItems = (List<AdItem2>) mTask.execute();
            // On success the listener is told first, then the same list is returned.
            if (listener != null) {
                listener.onSuccess(adItems);
            }
            return adItems;
        } catch (AdException e) {
            if (listener != null) {
                listener.onFailure(e.getErrorCode(), e.getErrorMessage());
            }
        }
        return null;
    }
}
