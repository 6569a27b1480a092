/*
 * Keeps three in-memory maps (flat config values, session values, and timestamped per-page event
 * maps) and mirrors each to MMKV as one JSON string, so a load method must run before the matching
 * map holds stored data, and a save or record call is needed after changes for them to survive a
 * restart. Around this state sit helpers that read stored settings with fallbacks, turn report
 * types into analytics event names, build timing maps, check connectivity, and gzip, gunzip or
 * decrypt a bundled asset. All public methods are reached through the single instance from
 * getInstance.
 */
package app.net;

import app.analytics.AppSdk;
import app.analytics.AppSession;
import app.analytics.core.AnalyticsManager;
import app.cache.util.AppLogger;
import app.cache.util.AssetLoader;
import app.cache.util.Decoder;
import app.cache.util.DigestUtils;
import app.cache.util.MmkvStore;
import app.cache.util.ServerClock;
import app.counter.SequenceCounter;
import app.db.EventCache;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.cache.util.StringTable;
import com.device.info.DeviceInfoHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class CacheStore {

    /**
     * Shared instance, created by getInstance on its first call and returned unchanged afterwards.
     */
    public static CacheStore instance;

    /**
     * Flat config values, filled by loadCacheData and updateConfig and written back as a single
     * JSON object by saveCacheData.
     */
    public HashMap<String, Object> cache = new HashMap<>();

    /**
     * Session values; replaceSession swaps the whole content, while loadSession only adds or
     * overwrites keys.
     */
    public HashMap<String, Object> session = new HashMap<>();

    /**
     * Keys are a name with a millisecond timestamp appended, so repeated recordMap calls for one
     * name add separate entries instead of replacing each other.
     */
    public HashMap<String, Map<String, Object>> pageCache = new HashMap<>();

    public static CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
            return instance;
        } else {
            return instance;
        }
    }

    public boolean getFlag(){

        // Returns false when the flag has never been stored.
        return MmkvStore.getBoolean(StringDecoder2.decodeString(new byte[]{}, 13),false);
    }

    /**
     * Null or empty maps are skipped, but the name is logged either way; each accepted map causes
     * the whole of pageCache to be rewritten, so the stored string grows with every entry
     * recorded.
     */
    public void recordMap(String name, Map<String, Object> map) {
        try {
            if (map != null && map.size() > 0&&pageCache!=null) {
                long cureentTimer=System.currentTimeMillis();
                // For example, name "home" recorded at timestamp 1000 gives the key "home1000".
                pageCache.put(name+cureentTimer, map);
                JSONObject jsonObject = new JSONObject(pageCache);
                MmkvStore.putString(StringDecoder2.decodeString(new byte[]{}, 117), jsonObject.toString());

            }
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 169), StringDecoder2.decodeString(new byte[]{}, 232)+ name);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each top-level entry of the stored JSON is turned back into a map and inserted into
     * EventCache, and the stored string is then set to empty; if an insert throws, the clearing
     * step is skipped, so the entries inserted so far are inserted again on the next call, and
     * pageCache in memory is never cleared here.
     */
    public void flushPendingMaps() {
        try {
            JSONObject jsonObject;
            HashMap<String, Object> map;
            String jsonStr = MmkvStore.getString(StringDecoder2.decodeString(new byte[]{}, 134), "");
            if (!TextUtils.isEmpty(jsonStr)) {
                jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    // The nested value is turned back into text for jsonToMap; a value that is not
                    // a JSON object yields an empty map, because jsonToMap swallows the parse
                    // error.
                    map = jsonToMap(jsonObject.get(keyStr).toString());
                    // String.valueOf turns a missing field into the text "null", which then
                    // becomes the insert key.
                    EventCache.getInstance().insertKeyValue(String.valueOf(map.get(StringDecoder2.decodeString(new byte[]{}, 218))), new JSONObject(map).toString());
                }
                MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 168), "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String loadAssetValue(String key) {
        // The asset name is the hex digest of the device vendor id, so each device looks for a
        // file named after its own id.
        String value = "", md5 = DigestUtils.digestHexString(DeviceInfoHelper.getVendorId());
        try {
            byte[] bytes = readAsset(md5, AppSdk.shared().getContext());
            // A missing asset leaves the result as the empty string; a failed gunzip returns null,
            // which makes new String throw, and the catch also leaves the empty string.
            if (bytes != null) {
                byte[] deZip = gunzip(bytes);
                value = Decoder.decryptBase64(new String(deZip), key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 181), StringDecoder.decodeString(new byte[]{}, 52) + e);
        }
        return value;
    }


    /**
     * Null or empty params leave the session untouched; otherwise clear followed by putAll drops
     * every key absent from params before the result is saved.
     */
    public void replaceSession(Map<String,Object> params){
        try {
            if(null!=params&&params.size()>0){
                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 186), StringDecoder.decodeString(new byte[]{}, 19)+params);
                if(null!=session){
                    session.clear();
                    session.putAll(params);
                    saveSession();

                }

            }


        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 50), StringDecoder2.decodeString(new byte[]{}, 116) + e);

        }

    }



    /**
     * Neither type nor paramas may be null, because equals and keySet would throw outside any
     * catch. The type picks an event name through the chain below, and parameters are copied into
     * map with one key left out.
     */
    public void reportEvent(String type, HashMap<String, String> paramas) {
        HashMap<String, Object> map = new HashMap<>();
        String eventName = "";
        if (type.equals(StringDecoder2.decodeString(new byte[]{}, 33))) {
            eventName = StringDecoder2.decodeString(new byte[]{}, 239);
        } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 44))) {
            eventName = StringDecoder2.decodeString(new byte[]{}, 2);
        } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 167))) {
            eventName = StringDecoder.decodeString(new byte[]{}, 5);
        } else if (type.equals(StringDecoder.decodeString(new byte[]{}, 30))) {
            eventName = StringDecoder.decodeString(new byte[]{}, 96);
        } else if (type.equals(StringDecoder.decodeString(new byte[]{}, 109))) {
            eventName = StringDecoder2.decodeString(new byte[]{}, 47);
        } else if (type.equals(StringDecoder2.decodeString(new byte[]{}, 134))) {
            eventName = StringDecoder.decodeString(new byte[]{}, 31);
        }
        for (String key : paramas.keySet()) {
            if (StringDecoder.decodeString(new byte[]{}, 181).equals(key)) {
                continue;
            }
            String value = paramas.get(key);
            // Keys containing the marker text get int values when they parse, e.g. "12" becomes
            // 12, while "1.5" or "3000000000" fail Integer.valueOf and stay as strings.
            if (key.contains(StringDecoder.decodeString(new byte[]{}, 28)) && !TextUtils.isEmpty(value)) {
                try {
                    int num = Integer.valueOf(value);
                    map.put(key, num);
                    continue;
                } catch (Exception e) {
                    // not a number: stored as the raw string below
                }
            }
            map.put(key, value);
        }
        if (eventName.length() > 0) {
            // these types are logged twice: once with this extra name, then with the common one below
            if (type.equals(StringDecoder.decodeString(new byte[]{}, 5)) || type.equals(StringDecoder2.decodeString(new byte[]{}, 243)) || type.equals(StringDecoder.decodeString(new byte[]{}, 178))) {
                // String concatenation writes a missing parameter as the literal "null" inside the
                // event name.
                AnalyticsManager.getInstance().logEvent(StringDecoder2.decodeString(new byte[]{}, 65) + paramas.get(StringDecoder2.decodeString(new byte[]{}, 107)) + StringDecoder.decodeString(new byte[]{}, 255) + eventName, map);
            }
            // The place part normally comes from the parameters but is replaced by a fixed value
            // when the event name contains the marker text.
            String place = paramas.get(StringDecoder.decodeString(new byte[]{}, 2));
            if (eventName.contains(StringDecoder2.decodeString(new byte[]{}, 235))) {
                place = StringDecoder2.decodeString(new byte[]{}, 115);
            }
            String oneEventName = StringDecoder2.decodeString(new byte[]{}, 13) + paramas.get(StringDecoder2.decodeString(new byte[]{}, 65)) + StringDecoder2.decodeString(new byte[]{}, 122) + place + StringDecoder2.decodeString(new byte[]{}, 210) + eventName;
            AnalyticsManager.getInstance().logEvent(oneEventName, map);
        } else {
            // Types matching none of the branches are logged under the raw type string.
            AnalyticsManager.getInstance().logEvent(type, map);
        }
    }

    public void markTimestamp() {
        // Overwrites the shared count field of SequenceCounter with the current wall-clock
        // milliseconds.
        SequenceCounter.getInstance().count = System.currentTimeMillis();
    }

    public HashMap<String, Object> buildTimingMap(String label, int totalSeconds) {

        HashMap<String, Object> map = new HashMap<>();

        // Milliseconds since the last active time by the server clock, cast to int and clamped
        // below at zero, e.g. a clock running behind that gives -500 reports 0.
        int leaveTime = (int) (ServerClock.getInstance().currentDate().getTime() - AnalyticsManager.getInstance().lastActiveTime);
        if(leaveTime<0){
            leaveTime=0;
        }

        map.put(StringDecoder.decodeString(new byte[]{}, 102), leaveTime);
        if (totalSeconds == 0) {
            // The cast applies to the millisecond difference before the integer division, so 65500
            // ms gives 65 seconds; passing 0 means the value comes from the session start.
            totalSeconds = (int) (ServerClock.getInstance().currentDate().getTime() - AppSession.getStartTime()) / 1000;
        }
        // durations above 40 seconds are reported as 40
        if (totalSeconds > 40) {
            // Only this branch adds a third entry; with 25 seconds both entries hold 25, while
            // with 90 both hold 40 plus the extra entry.
            map.put(StringDecoder.decodeString(new byte[]{}, 214), 40);
            map.put(StringDecoder2.decodeString(new byte[]{}, 27), 40);
            map.put(StringDecoder.decodeString(new byte[]{}, 143), StringDecoder.decodeString(new byte[]{}, 175));
        } else {
            map.put(StringDecoder.decodeString(new byte[]{}, 84), totalSeconds);
            map.put(StringDecoder2.decodeString(new byte[]{}, 112), totalSeconds);
        }
        return map;
    }

    public String getStoredString() {
        return MmkvStore.getString(StringDecoder2.decodeString(new byte[]{}, 130), "");
    }


    public int getTimeoutSeconds() {
        // Returns 30 when nothing is stored; the two getters below fall back to 1 and 60 the same
        // way.
        return MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 36), 30);
    }

    public int getRunCount() {

        return MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 58), 1);
    }

    public int getDefaultInterval() {

        return MmkvStore.getInt(StringDecoder.decodeString(new byte[]{}, 241), 60);
    }

    public String getHost() {
        String url= MmkvStore.getString(StringDecoder2.decodeString(new byte[]{}, 143), "");
        if(TextUtils.isEmpty(url)){
            // An absent or empty stored value falls back to the decoded text held by StringTable.
            url= StringTable.decodedText;
        }
        return url;
    }

    public String getServerUrl() {
        String encodSting = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 138), "");
        if (TextUtils.isEmpty(encodSting)) {
            // The fallback is not stored, so it is recomputed on every call until a value is
            // saved.
            encodSting = DeviceInfoHelper.encryptBase64(StringDecoder.decodeString(new byte[]{}, 79), StringDecoder.decodeString(new byte[]{}, 119));
        }
        return encodSting;
    }


    /**
     * Merges into cache without clearing it, so existing keys are overwritten and others kept;
     * nested values stay as JSONObject or JSONArray instances rather than maps.
     */
    public void loadCacheData() {
        try {
            String jsonStr = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 62), "");
            if (!TextUtils.isEmpty(jsonStr)) {
                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 197), StringDecoder.decodeString(new byte[]{}, 179) + jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    Object keyVal = jsonObject.get(keyStr);
                    cache.put(keyStr, keyVal);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 169), StringDecoder.decodeString(new byte[]{}, 107) + e);
        }
    }

    /**
     * Each stored entry is parsed back into a map; an entry whose key already exists in pageCache
     * replaces it.
     */
    public void loadPageCache() {
        try {
            String jsonStr = MmkvStore.getString(StringDecoder2.decodeString(new byte[]{}, 112), "");
            if (!TextUtils.isEmpty(jsonStr)) {
                AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 102),StringDecoder.decodeString(new byte[]{}, 101)+ jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    HashMap<String, Object> map = jsonToMap(jsonObject.get(keyStr).toString());
                    if(null!=pageCache){
                        pageCache.put(keyStr, map);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 222),StringDecoder.decodeString(new byte[]{}, 28)+ e);

        }
    }

    /**
     * Only the top level is converted: nested values keep their org.json types, JSON null becomes
     * JSONObject.NULL, and unparseable input returns an empty map.
     */
    public final HashMap<String, Object> jsonToMap(String jsonstr) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String keyStr = it.next();
                Object keyVal = jsonObject.get(keyStr);
                map.put(keyStr, keyVal);
            }

        } catch (Throwable e) {
            e.printStackTrace();

        }
        return map;
    }

    public void saveCacheData() {
        // An empty cache writes nothing, so a previously stored string stays in MMKV after the map
        // is cleared.
        if (cache != null && cache.size() > 0) {
            JSONObject jsonObject = new JSONObject(cache);
            MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 39), jsonObject.toString());
        }
    }

    /**
     * Adds stored keys to the current session without clearing it first.
     */
    public void loadSession() {
        try {
            String jsonStr = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 154), "");
            if (!TextUtils.isEmpty(jsonStr)) {
                AppLogger.logDebugTag(StringDecoder2.decodeString(new byte[]{}, 96), StringDecoder2.decodeString(new byte[]{}, 100) + jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    Object keyVal = jsonObject.get(keyStr);
                    session.put(keyStr, keyVal);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 206), StringDecoder.decodeString(new byte[]{}, 233) + e);
        }
    }

    public void saveSession() {
        // Like saveCacheData, an empty session leaves any earlier stored string in place.
        if (session != null && session.size() > 0) {
            JSONObject jsonObject = new JSONObject(session);
            MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 62), jsonObject.toString());
        }
    }

    public boolean isNetworkAvailable(Context context) {

        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decodeString(new byte[]{}, 13));
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // A device with no active network, or one reported unavailable, gives false.
                if (info != null && info.isAvailable()) {
                    return true;
                }
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 149), StringDecoder2.decodeString(new byte[]{}, 56) + e);
        }
        // on failure the network is assumed to be available
        return true;
    }




    /**
     * Every key of the JSON is merged into cache and logged, then saveCacheData runs even for
     * empty input; a parse error jumps to the catch and skips the save.
     */
    public void updateConfig(String jsonstr) {
        AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 202), StringDecoder.decodeString(new byte[]{}, 143) + jsonstr);
        try {
            if (!TextUtils.isEmpty(jsonstr)) {
                JSONObject jsonObject = new JSONObject(jsonstr);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    Object keyVal = jsonObject.get(keyStr);
                    cache.put(keyStr, keyVal);
                    AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 229), StringDecoder.decodeString(new byte[]{}, 97) + keyStr + StringDecoder2.decodeString(new byte[]{}, 184) + keyVal);
                }
            }
            saveCacheData();
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebugTag(StringDecoder.decodeString(new byte[]{}, 210), StringDecoder.decodeString(new byte[]{}, 58) + e);
        }


    }

    public String getUmengZid(Context context) {
        // A stored non-empty value is returned at once; otherwise the value is fetched from the
        // Umeng SDK and stored only when non-empty.
        String zid = MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 61), "");
        try {
            if (TextUtils.isEmpty(zid)) {
                zid = UMConfigure.getUmengZID(context);
                if (!TextUtils.isEmpty(zid)) {
                    MmkvStore.putString(StringDecoder.decodeString(new byte[]{}, 80), zid);
                    return zid;
                }
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return zid;
    }

    /**
     * Returns null when the asset does not exist; the buffer is sized from available() and filled
     * by one read call, so the whole file is expected to arrive in that call.
     */
    public byte[] readAsset(String fileName, Context context) {
        byte[] buffer = null;
        if (!AssetLoader.assetExists(fileName, context)) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(fileName);
            int length = in.available();
            buffer = new byte[length];
            in.read(buffer);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public void storeInt(String key, int value) {
        MmkvStore.putInt(key, value);
    }

    /**
     * Synchronized so that concurrent calls through this method do not lose increments; a missing
     * key starts at 0, e.g. stored 5 plus 3 stores and returns 8.
     */
    public synchronized int addToCounter(String key, int value) {
        int counter = MmkvStore.getInt(key, 0);
        counter += value;
        MmkvStore.putInt(key, counter);
        return counter;
    }

    /**
     * Decompresses in 1024-byte chunks and returns null when the input is not valid gzip or
     * reading fails; the streams are closed in the finally block whether or not decompression
     * succeeded.
     */
    public static byte[] gunzip(byte[] contentBytes) {
        ByteArrayInputStream byteInput = null;
        GZIPInputStream gzipInput = null;
        ByteArrayOutputStream outputStream = null;
        byte[] out = null;
        try {
            byteInput = new ByteArrayInputStream(contentBytes);
            gzipInput = new GZIPInputStream(byteInput);
            byte[] buff = new byte[1024];
            int len = 0;
            outputStream = new ByteArrayOutputStream();
            while ((len = gzipInput.read(buff, 0, buff.length)) != -1) {
                outputStream.write(buff, 0, len);
            }
            out = outputStream.toByteArray();
            outputStream.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            AppLogger.logDebug(StringDecoder2.decodeString(new byte[]{}, 144), StringDecoder.decodeString(new byte[]{}, 17) + e);
        } finally {
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
                if (null != gzipInput) {
                    gzipInput.close();
                }
                if (null != byteInput) {
                    byteInput.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 61), StringDecoder.decodeString(new byte[]{}, 168) + e);
            }
        }
        return out;
    }

    public byte[] gzip(String content) {
        byte[] out = null;
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(content.getBytes().length);
        try {
            // Closing the gzip stream before toByteArray is needed, since close writes the gzip
            // trailer; without it the bytes would be incomplete. Both getBytes calls use the
            // platform default charset, as new String does in loadAssetValue.
            GZIPOutputStream gzipOutput = new GZIPOutputStream(byteOutput);
            gzipOutput.write(content.getBytes());
            gzipOutput.close();
            out = byteOutput.toByteArray();
            byteOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }
}
