/*
 * Holds the text and links of one ad (title, description, image URL, landing URL) set through
 * setters, and turns them into a JSONObject under four decoded keys. Returns null when conversion
 * fails.
 */
package com.vivo.mobilead.cache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.mobilead.util.LogUtil;

import org.json.JSONObject;

public class AdMetaInfo {
    private String adTitle;
    private String adDesc;
    /**
     * The URLs default to empty strings, while the title and description stay null until set;
     * JSONObject.put with a null value leaves that key out, so missing text drops its key while
     * the URL keys are always written.
     */
    private String imageUrl = "";
    private String landingUrl = "";

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }


    /**
     * 广告物料信息转化为json对象，失败时返回null
     */
    public JSONObject toJson(){
        // Any exception during the puts is logged and gives null, so callers must check the result
        // before use.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 146), adTitle);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 17), adDesc);
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 18), imageUrl);
            jsonObject.put(StringDecoder2.decode(new byte[]{}, 206), landingUrl);
            return jsonObject;
        }catch (Exception exception){
            LogUtil.logError(StringDecoder2.decode(new byte[]{}, 189), StringDecoder.decode(new byte[]{}, 175) + exception);
            return null;
        }
    }
}
