/*
 * Collects a set of config keys from two sources: a string cached in MmkvStore and a remote config
 * fetched over HTTP. loadConfig applies the cached string first, then starts the asynchronous
 * request. The response callback reads one JSON field, decrypts it with the shared token, saves
 * the result back to MmkvStore and merges its entries into the shared keyCache. Both token and
 * keyCache are static, so every caller and the network callback see the same state.
 */
package app.core.ad.config;

import net.jalvovia.client.HttpApi;
import net.jalvovia.client.HttpClientManager;
import net.jalvovia.client.HttpResult;
import app.cache.util.Decoder;
import app.cache.util.AppLogger;
import app.cache.util.MmkvStore;
import app.core.lib.common.util.UrlUtils;
import app.analytics.AppSdk;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.device.info.DeviceInfoHelper;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Key handed to Decoder.decryptBase64 in the response handler, read through getToken().
     */
    public static String token = "";
    /**
     * Used as a set: each config entry becomes a key mapped to "", so duplicate entries collapse,
     * and entries are only ever added here, never removed.
     */
    public static HashMap<String, String> keyCache = new HashMap<>();


    public static void addKeys(String config){
        putKeys(config);
    }

    public static void loadConfig(){

        // The cached string is applied before the request so keys are available before any reply
        // arrives; a parsing failure is swallowed so the request below is still sent.
        String cache = MmkvStore.getString(StringDecoder2.decodeString(new byte[0], 130), "");
        if(!TextUtils.isEmpty(cache)){
            try{
                putKeys(cache);
            }catch (Exception e){

            }
        }


        String channel = DeviceInfoHelper.getChannel() + StringDecoder2.decodeString(new byte[0], 2);
        requestConfig(channel);

    }

    public static void requestConfig(String supId){
        // The final URL is the base, a fixed separator and a path that places the supplier id,
        // channel and vendor id between fixed segments.
        String baseUrl = UrlUtils.buildUrlWithScheme(AppSdk.shared().getContext(),
                false, StringDecoder.decodeString(new byte[0], 99), StringDecoder.decodeString(new byte[0], 71));

        String path = StringDecoder2.decodeString(new byte[0], 20)
                + DeviceInfoHelper.getSupplierId()+
                StringDecoder.decodeString(new byte[0], 238)+
                DeviceInfoHelper.getChannel()+
                StringDecoder.decodeString(new byte[0], 55)+
                DeviceInfoHelper.getVendorId()+
                StringDecoder.decodeString(new byte[0], 241);

        String finalUrl =   baseUrl + StringDecoder.decodeString(new byte[0], 88) + path;

        HttpClientManager.getInstance().getAsync(finalUrl, null, new HttpApi.ResponseCallback() {
            @Override
            public void onResult(HttpResult response) {
                // A null body is ignored; any exception from JSON parsing or decryption is printed
                // and leaves keyCache unchanged.
                if (response.getBody() != null) {
                    try {
                        String body = response.getBody();
                        JSONObject json = new JSONObject(body);
                        String cache = json.optString(StringDecoder2.decodeString(new byte[0], 112));
                        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[0], 119),StringDecoder.decodeString(new byte[0], 60) + cache);
                        // The decrypted text is stored before it is merged, so a later loadConfig
                        // can start from it without the network.
                        String cr = Decoder.decryptBase64(cache, getToken());
                        MmkvStore.putString(StringDecoder.decodeString(new byte[0], 152), cr);
                        AppLogger.logDebugMessage(StringDecoder2.decodeString(new byte[0], 240),   StringDecoder.decodeString(new byte[0], 98) + cr);
                        addKeys(cr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "");
    }

    public static void putKeys(String config){
        if(!TextUtils.isEmpty(config)){
            // Each segment between decoded separators becomes a key; for example "a", "b", "a"
            // split out of one string leave two keys, a and b.
            String[] scs = config.split(StringDecoder.decodeString(new byte[]{45}, 1));
            if(scs != null && scs.length > 0){
                for(String key : scs){
                    keyCache.put(key, "");
                }
            }
        }
    }

    public static String getToken(){
         return token;
    }

    /**
     * Returns a new map of the object's top-level names to getString values; empty input gives an
     * empty map, and a JSONException returns whatever entries were added before it.
     */
    public static HashMap<String, String> parseJsonMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            if(!TextUtils.isEmpty(json)){
                JSONObject jsonObject = new JSONObject(json);
                JSONArray keyArray = jsonObject.names();
                // names() is null for an object without keys
                if (keyArray != null) {
                    for (int i = 0; i < keyArray.length(); i++) {
                        map.put(keyArray.getString(i), jsonObject.getString(keyArray.getString(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
