/*
 * Builds the query-parameter maps a DNS lookup client sends, choosing a scheme by the provider
 * code in Config. A DeviceInfo, filled once in the constructor, holds named entries for app and
 * device values plus an install id kept in SharedPreferences; buildBaseParams and
 * buildCommonParams copy those into a fresh map. buildRequestParams sends each request to one of
 * four private builders, three of which add a time stamp and a lowercase hex digest over host,
 * secret and time stamp when a secret is configured. Every map write goes through ParamWriter,
 * which drops pairs with an empty key or value, so unset device values never appear in a map.
 */
package com.vivo.httpdns.params;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLog;
import com.vivo.httpdns.util.AppInfoUtil;
import com.vivo.httpdns.util.DnsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ParamSource; one instance owns one DeviceInfo and reads Config through its getters on
 * every build call rather than caching those values.
 */
public class ProviderParamBuilder implements com.vivo.httpdns.params.ParamSource {

    private static final String logTag = null;
    /**
     * Filled once at construction; the getters below hand out its entry objects themselves, so a
     * change to an entry's value shows up in every later map.
     */
    private final DeviceInfo deviceInfo;
    /**
     * Source of the provider code, secret, token, account id, data version and HTTPS flag used by
     * the builders.
     */
    private final Config config;

    /**
     * Building the DeviceInfo reads SharedPreferences and may generate and store a new install id,
     * so this constructor does storage work and needs a usable Context.
     */
    public ProviderParamBuilder(Context context, String pkg, Config config) {
        this.deviceInfo = new DeviceInfo(context, pkg);
        this.config = config;
    }

    @Override
    public String getDeviceId() {
        // Returns the value AppInfoUtil.getVersionCode supplied at construction, since that is
        // what the deviceId entry is filled with.
        return DeviceInfo.getDeviceId(deviceInfo).value;
    }

    @Override
    public Map<String, String> buildCommonParams() {
        // Starts from the base map so the four pairs below are added on top; putParam drops a pair
        // whose value is empty, so a null data version leaves its key out.
        Map<String, String> paramMap = buildBaseParams();
        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();
        // Fixed key and fixed value, both from the string decoder, so this pair is the same on
        // every call.
        b.putParam(paramMap, StringDecoder2.decodeString(new byte[]{}, 81),
                StringDecoder.decodeString(new byte[]{}, 72));
        String dataVersion = this.config.getDataVersion();
        b.putParam(paramMap, StringDecoder.decodeString(new byte[]{}, 117), dataVersion);
        // The install id was settled in the DeviceInfo constructor, so this call never triggers
        // generation or a preference read.
        String installId = getInstallId();
        b.putParam(paramMap, StringDecoder2.decodeString(new byte[]{}, 11), installId);
        b.putParam(paramMap, StringDecoder2.decodeString(new byte[]{}, 102), StringDecoder2.decodeString(new byte[]{}, 154));
        return paramMap;
    }

    @Override
    public String getInstallId() {
        return DeviceInfo.getInstallId(deviceInfo).value;
    }

    @Override
    public String getAppKey() {
        // Holds the result of AppInfoUtil.getPackageNameOrDefault for the package passed to the
        // constructor; appKey is the only DeviceInfo entry exposed as a public field.
        return this.deviceInfo.appKey.value;
    }

    @Override
    public Map<String, String> buildBaseParams() {
        // A HashMap, so callers must not rely on insertion order when turning it into a query
        // string.
        Map<String, String> map = new HashMap<String, String>();

        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();
        // Eight entries chained through one writer; an entry whose value stayed null, such as
        // carrier or region when their helpers returned empty, is skipped rather than written as
        // null.
        b.putParamEntry(map, DeviceInfo.getAndroidVersion(this.deviceInfo))
                .putParamEntry(map, DeviceInfo.getDeviceId(this.deviceInfo))
                .putParamEntry(map, DeviceInfo.getModel(this.deviceInfo))
                .putParamEntry(map, DeviceInfo.getCarrier(this.deviceInfo))
                .putParamEntry(map, DeviceInfo.getBrand(this.deviceInfo))
                .putParamEntry(map, this.deviceInfo.appKey)
                .putParamEntry(map, DeviceInfo.getSdkVersion(this.deviceInfo))
                .putParamEntry(map, DeviceInfo.getRegion(this.deviceInfo));

        return map;
    }

    @Override
    public String getSdkVersion() {
        // Always the string 1800 set in the DeviceInfo constructor.
        return DeviceInfo.getSdkVersion(deviceInfo).value;
    }

    /**
     * Used for provider code 4: account id, host, time stamp and, when a secret exists, a
     * signature built the same way as in buildSignedParams.
     */
    private Map<String, String> buildSecureParams(HttpRequest2 request) {

        Map<String, String> map = new HashMap<String, String>();

        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();

        // 添加accountId
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 103), this.config.getAccountId()));

        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 6), request.getHost()));

        //add time stamp
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        // The time stamp is epoch seconds plus 7200; for example 1,000,000,000,000 ms gives
        // 1000000000 + 7200 = 1000007200. The same string feeds the digest below, so both must
        // come from this one variable.
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 87), timeStamp));

        //add signature
        String secret = this.config.getSecret();
        // With no secret the map is returned without a signature entry; only an error is logged
        // and nothing is thrown.
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder2.decodeString(new byte[]{}, 110), StringDecoder.decodeString(new byte[]{}, 80));
            }
        } else {
            // The trace flag gates building the log message, so with tracing off no string
            // concatenation happens.
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 249), StringDecoder2.decodeString(new byte[]{}, 21) + request.getHost());
            }
            // The signed text is host, separator, secret, separator, time stamp; reordering any
            // part changes the digest.
            String selectSecurity = request.getHost() + StringDecoder.decodeString(new byte[]{}, 160) + this.config.getSecret() + StringDecoder.decodeString(new byte[]{}, 249) + timeStamp;
            // Lowercased so the hex text has one case whatever case DnsUtils.digestHex returns.
            String digestHex = DnsUtils.digestHex(selectSecurity).toLowerCase();
            com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry entry = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 73), digestHex);
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 192), StringDecoder2.decodeString(new byte[]{}, 195) + digestHex);
            }
            // Added last, after the time stamp it covers.
            b.putParamEntry(map, entry);
        }
        return map;
    }

    /**
     * Used for provider code 3. Host and token are added only when the config reports HTTPS; the
     * two fixed pairs are added either way, so with HTTPS off the map holds just those two.
     */
    private Map<String, String> buildHttpsParams(HttpRequest2 request) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();
        if (this.config.isHttps()) {
            b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 157), request.getHost()));
            b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 96), this.config.getToken()));
        }
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 82), StringDecoder.decodeString(new byte[]{}, 73)));
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 149), StringDecoder2.decodeString(new byte[]{}, 16)));
        return map;
    }

    @Override
    public Map<String, String> buildRequestParams(HttpRequest2 request) {
        // Starts empty so an unknown provider code, or a failure in the HTTPS builder, yields an
        // empty map rather than null.
        Map<String, String> reqParams = new HashMap<String, String>();
        // Provider codes map as 3 to HTTPS params, 4 to account-secured, 2 to signed and 1 to
        // full; getProvider is called again for each test, so up to four calls happen before a
        // match.
        if (this.config.getProvider() == 3) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 62), StringDecoder2.decodeString(new byte[]{}, 142));
            }
            // Only this branch catches exceptions because buildHttpsParams is the only builder
            // declared to throw; on failure the error is logged and the empty map is returned.
            try {
                reqParams = buildHttpsParams(request);

            } catch (Exception e) {
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 92), StringDecoder2.decodeString(new byte[]{}, 118), e);
                }
            }
        } else if (this.config.getProvider() == 4) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 206), StringDecoder.decodeString(new byte[]{}, 190));
            }
            reqParams = buildSecureParams(request);

        } else if (this.config.getProvider() == 2) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 237), StringDecoder2.decodeString(new byte[]{}, 43));
            }
            reqParams = buildSignedParams(request);

        } else if (this.config.getProvider() == 1) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 127), StringDecoder2.decodeString(new byte[]{}, 132));
            }
            reqParams = buildFullParams(request);
        }

        return reqParams;

    }

    /**
     * Used for provider code 2: host, time stamp and signature only, with no account id or app
     * key.
     */
    private Map<String, String> buildSignedParams(HttpRequest2 request) {
        Map<String, String> map = new HashMap<String, String>();

        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();

        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 124), request.getHost()));

        //add time stamp
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 235), timeStamp));

        //add signature
        String secret = this.config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 227), StringDecoder.decodeString(new byte[]{}, 141));
            }
        } else {
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 99), StringDecoder.decodeString(new byte[]{}, 121) + request.getHost());
            }

            // Same layout as in buildSecureParams: host, separator, secret, separator, time stamp,
            // then hashed and lowercased.
            String selectSecurity = request.getHost() + StringDecoder.decodeString(new byte[]{}, 142) + this.config.getSecret() + StringDecoder.decodeString(new byte[]{}, 202) + timeStamp;
            String digestHex = DnsUtils.digestHex(selectSecurity).toLowerCase();
            com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry entry = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 28), digestHex);
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 94), StringDecoder.decodeString(new byte[]{}, 15) + digestHex);
            }
            b.putParamEntry(map, entry);
        }
        return map;
    }

    /**
     * Used for provider code 1 and builds the largest map: account id or a fixed pair by request
     * type, host, time stamp, signature, an optional extra pair and the app key.
     */
    private Map<String, String> buildFullParams(HttpRequest2 request) {
        Map<String, String> map = new HashMap<String, String>();

        com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();

        // 添加accountId
        if (request.getRequestType() == 0) {
            // Request type 0 adds the account id, type 1 adds a fixed pair instead, and any other
            // type adds neither.
            b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 163), this.config.getAccountId()));
        }

        if (request.getRequestType() == 1) {
            b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 127), StringDecoder2.decodeString(new byte[]{}, 123)));
        }

        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 50), request.getHost()));

        //add time stamp
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2));
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 158), timeStamp));

        //add signature
        String secret = this.config.getSecret();
        if (TextUtils.isEmpty(secret)) {
            if (HttpDnsLog.logEnabled) {
                HttpDnsLog.error(StringDecoder.decodeString(new byte[]{}, 126), StringDecoder.decodeString(new byte[]{}, 67));
            }
        } else {
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder.decodeString(new byte[]{}, 249), StringDecoder.decodeString(new byte[]{}, 85) + request.getHost());
            }
            String selectSecurity = request.getHost() + StringDecoder2.decodeString(new byte[]{}, 185) + this.config.getSecret() + StringDecoder.decodeString(new byte[]{}, 71) + timeStamp;
            // This builder hashes with DnsUtils.digestHexAlt rather than digestHex; keep that when
            // changing the recipe.
            String digestHex = DnsUtils.digestHexAlt(selectSecurity).toLowerCase();
            com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry entry = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 218), digestHex);
            if (HttpDnsLog.traceEnabled) {
                HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 57), StringDecoder2.decodeString(new byte[]{}, 219) + digestHex);
            }
            b.putParamEntry(map, entry);
        }

        // The extra pair is a fixed key and value, added only when the request reports its extra
        // flag.
        if (request.hasExtraFlag()) {
            String key = StringDecoder2.decodeString(new byte[]{}, 234);
            String val = StringDecoder2.decodeString(new byte[]{}, 192);
            b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(key, val));
        }

        // The app key goes in last and, like every pair, is skipped if the package name came back
        // empty.
        String appkey = this.deviceInfo.appKey.value;
        b.putParamEntry(map, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 70), appkey));
        return map;
    }

    @Override
    public void putParam(Map<String, String> params, String key, String val) {
        // Checks the map for null before delegating, because ParamWriter.putPrefixedParam writes
        // to the map without such a check.
        if (params != null) {
            com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter b = new com.vivo.httpdns.params.ProviderParamBuilder.ParamWriter();
            b.putParamEntry(params, new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(key, val));
        }
    }

    /**
     * A mutable key/value pair: the key is fixed at construction, while value is a public field
     * that setValue or direct assignment can change.
     */
    public static class ParamEntry implements Map.Entry<String, String> {
        public String value;
        private final String key;

        public ParamEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Equal to any Map.Entry with the same key and value, nulls included, so a ParamEntry
         * compares equal to a HashMap entry holding the same pair.
         */
        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return true;
            } else if (object instanceof Map.Entry<?, ?>) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) object;
                return equalsSafe(this.key, entry.getKey())
                        && equalsSafe(this.value, entry.getValue());
            }

            return false;
        }

        @Override
        public String setValue(String object) {
            // Returns the previous value, as the Map.Entry contract for setValue requires.
            String oldVal = value;
            this.value = object;
            return oldVal;
        }

        private static boolean equalsSafe(Object object, Object object2) {
            // The reference check covers two nulls; otherwise a null left side is never equal to a
            // non-null right side.
            return object == object2 || object != null && object.equals(object2);
        }
    }

    /**
     * Holds one ParamEntry per app or device field, each created with its key and a null value and
     * filled only in the private constructor.
     */
    public static final class DeviceInfo {
        public final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry appKey = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 226), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry deviceId = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 224), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry sdkVersion = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 252), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry model = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 74), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry androidVersion = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 170), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry brand = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 41), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry carrier = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder2.decodeString(new byte[]{}, 120), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry region = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 171), null);
        private final com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry installId = new com.vivo.httpdns.params.ProviderParamBuilder.ParamEntry(StringDecoder.decodeString(new byte[]{}, 129), null);

        /**
         * Only the enclosing class can call this private constructor. Carrier and region are set
         * only when their helpers return non-empty text, so they can stay null and are then
         * dropped from maps.
         */
        private DeviceInfo(Context context, String packageName) {

            appKey.setValue(AppInfoUtil.getPackageNameOrDefault(context, packageName));

            deviceId.setValue(AppInfoUtil.getVersionCode(context));

            // The SDK version is the constant 1800 stored as text.
            sdkVersion.setValue(String.valueOf(1800));

            model.setValue(com.vivo.httpdns.util.DeviceInfo.getRomVersion());

            // Appending an empty string turns a null into the text null, so this entry and brand
            // are never null.
            androidVersion.setValue(Build.VERSION.RELEASE + "");

            brand.setValue(com.vivo.httpdns.util.DeviceInfo.getMarketName() + "");

            String model = com.vivo.httpdns.util.DeviceInfo.getProductModel();
            if (!TextUtils.isEmpty(model)) {
                carrier.setValue(model);
            }

            String region = com.vivo.httpdns.util.DeviceInfo.getUniqueId();
            if (!TextUtils.isEmpty(region)) {
                this.region.setValue(region);
            }

            // 获取install id
            SharedPreferences sp = context.getSharedPreferences(StringDecoder2.decodeString(new byte[]{}, 154),
                    Context.MODE_PRIVATE);
            // An empty default makes a first run fall through to generation below.
            String installId = sp.getString(StringDecoder2.decodeString(new byte[]{}, 88), "");

            if (TextUtils.isEmpty(installId)) {
                // Name-based UUID over a random UUID, the nanosecond clock and several device
                // values; the random part keeps ids apart even on identical devices, and a null
                // region contributes the text null.
                installId = UUID.nameUUIDFromBytes(((UUID.randomUUID() + StringDecoder.decodeString(new byte[]{}, 107) + System.nanoTime()
                        + StringDecoder.decodeString(new byte[]{}, 62) + appKey.value + StringDecoder2.decodeString(new byte[]{}, 70) + this.region.value + StringDecoder2.decodeString(new byte[]{}, 128) + brand.value + StringDecoder2.decodeString(new byte[]{}, 245) + deviceId.value).getBytes())).toString();
                if (HttpDnsLog.logEnabled) {
                    HttpDnsLog.info(StringDecoder2.decodeString(new byte[]{}, 213), StringDecoder.decodeString(new byte[]{}, 6) + installId);
                }
                // apply() writes asynchronously, so the stored id may not be on disk when this
                // constructor returns; the in-memory entry is set either way.
                sp.edit().putString(StringDecoder.decodeString(new byte[]{}, 174), installId).apply();
            }
            this.installId.setValue(installId);
        }

        /**
         * These static accessors return the live entry objects, not copies, so a caller's setValue
         * changes what later maps contain.
         */
        public static ParamEntry getDeviceId(DeviceInfo deviceInfo) {
            return deviceInfo.deviceId;
        }

        public static ParamEntry getSdkVersion(DeviceInfo deviceInfo) {
            return deviceInfo.sdkVersion;
        }

        public static ParamEntry getInstallId(DeviceInfo deviceInfo) {
            return deviceInfo.installId;
        }

        public static ParamEntry getAndroidVersion(DeviceInfo deviceInfo) {
            return deviceInfo.androidVersion;
        }

        public static ParamEntry getModel(DeviceInfo deviceInfo) {
            return deviceInfo.model;
        }

        public static ParamEntry getCarrier(DeviceInfo deviceInfo) {
            return deviceInfo.carrier;
        }

        public static ParamEntry getBrand(DeviceInfo deviceInfo) {
            return deviceInfo.brand;
        }

        public static ParamEntry getRegion(DeviceInfo deviceInfo) {
            return deviceInfo.region;
        }

    }

    /**
     * Stateless helper; each method returns this so calls chain, and a new one is made wherever
     * needed. Its private constructor limits creation to the enclosing class.
     */
    public static class ParamWriter {
        private ParamWriter() {
        }

        /**
         * A null map is ignored; each entry goes through putJsonEntry, so empty values are
         * skipped.
         */
        public ProviderParamBuilder.ParamWriter putAllJson(JSONObject object, Map<String, String> params) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    putJsonEntry(object, entry);
                }
            }

            return this;
        }

        public ProviderParamBuilder.ParamWriter putJsonEntry(JSONObject object, Map.Entry<String, String> entry) {
            return entry != null ? putJsonString(object, entry.getKey(), entry.getValue())
                    : this;
        }

        /**
         * Empty strings are skipped here, while putJsonInt and putJsonLong always pass a non-null
         * boxed number.
         */
        public ProviderParamBuilder.ParamWriter putJsonString(JSONObject object, String key, String val) {
            return !TextUtils.isEmpty(val) ? putJsonValue(object, key, val)
                    : this;
        }

        public ProviderParamBuilder.ParamWriter putJsonInt(JSONObject object, String key, int val) {
            return putJsonValue(object, key, Integer.valueOf(val));
        }

        public ProviderParamBuilder.ParamWriter putJsonLong(JSONObject object, String key, long val) {
            return putJsonValue(object, key, Long.valueOf(val));
        }

        public ProviderParamBuilder.ParamWriter putJsonObject(JSONObject object, String key, JSONObject val) {
            return putJsonValue(object, key, val);
        }

        /**
         * Drops the pair when the key is empty or the value null; a JSONException from put is
         * logged at debug level and swallowed, leaving that key unset.
         */
        private ProviderParamBuilder.ParamWriter putJsonValue(JSONObject object, String key, Object val) {
            if (!TextUtils.isEmpty(key) && val != null) {
                try {
                    object.put(key, val);
                } catch (JSONException e) {
                    if (HttpDnsLog.logEnabled) {
                        HttpDnsLog.debug(StringDecoder.decodeString(new byte[]{}, 50), StringDecoder2.decodeString(new byte[]{}, 221), e);
                    }
                }
            }

            return this;
        }

        public ProviderParamBuilder.ParamWriter putParam(Map<String, String> params, String key, String val) {
            // Empty prefix, so the key is stored exactly as given.
            return putPrefixedParam(params, key, val, "");
        }

        public ProviderParamBuilder.ParamWriter putParamEntry(Map<String, String> params, Map.Entry<String, String> entry) {
            return putPrefixedEntry(params, entry, "");
        }

        /**
         * Copies entries one by one through putParam, so empty keys or values in newParams are
         * dropped.
         */
        public ProviderParamBuilder.ParamWriter putAllParams(Map<String, String> params, Map<String, String> newParams) {
            if (newParams != null) {
                for (Map.Entry<String, String> entry : newParams.entrySet()) {
                    putParam(params, entry.getKey(), entry.getValue());
                }
            }

            return this;
        }

        /**
         * A null map or null entry is ignored and nothing is written.
         */
        public ProviderParamBuilder.ParamWriter putPrefixedEntry(Map<String, String> params, Map.Entry<String, String> entry, String prefix) {
            return params != null && entry != null ? putPrefixedParam(params, entry.getKey(),
                    entry.getValue(), prefix)
                    : this;
        }

        /**
         * Both key and value must be non-empty; for example prefix p and key k store under pk. A
         * later put that yields the same key overwrites the earlier value.
         */
        public ProviderParamBuilder.ParamWriter putPrefixedParam(Map<String, String> params, String key, String val, String prefix) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                params.put(prefix + key, val);
            }

            return this;
        }

        /**
         * Returns null for a null map. Unlike the put helpers it keeps entries whose value is
         * null, replacing that value with a fixed decoded string, and a failing put is logged at
         * warn level and skipped.
         */
        public JSONObject toJsonObject(Map<String, String> params) {
            if (params == null) {
                return null;
            } else {
                JSONObject object = new JSONObject();

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String val = entry.getValue();
                    if (val == null) {
                        val = StringDecoder2.decodeString(new byte[]{}, 4);
                    }

                    try {
                        object.put(key, val);
                    } catch (JSONException e) {
                        if (HttpDnsLog.logEnabled) {
                            HttpDnsLog.warn(StringDecoder.decodeString(new byte[]{}, 221), StringDecoder2.decodeString(new byte[]{}, 128) + key, e);
                        }
                    }
                }

                return object;
            }
        }
    }
}
