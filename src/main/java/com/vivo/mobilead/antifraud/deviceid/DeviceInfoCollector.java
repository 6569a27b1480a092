/*
 * Builds one JSON text in a fixed order: build fields, media ids, package and vendor id, then the
 * local store ids through a sink that writes into the same object, then sensors, battery,
 * properties and static fields, and finally cell data and emulator checks when the flags ask for
 * them. Failures stay inside the text and nothing is thrown to the caller. A local-store failure
 * becomes "localIdError" and gathering continues. Any other failure stops gathering and adds
 * "error" to what was already put.
 */
package com.vivo.mobilead.antifraud.deviceid;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.cellinfo.BatteryInfo;
import com.vivo.mobilead.antifraud.cellinfo.CellInfoReader;
import com.vivo.mobilead.antifraud.cellinfo.DeviceInfoReader;
import com.vivo.mobilead.antifraud.cellinfo.EmulatorDetector;
import com.vivo.mobilead.antifraud.cellinfo.SensorInfoReader;
import com.vivo.mobilead.antifraud.cellinfo.SystemFieldCollector;
import com.vivo.mobilead.antifraud.cellinfo.SystemPropertyReader;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.deviceid.source.DeviceIdFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Gathers the device data an id request sends, as one JSON text: the build, the media app, the vendor
 * device id, the ids of the local stores, sensors, battery and system properties; with flag bit 0 also
 * the cell data, with bit 1 the enhanced set (more system fields and the emulator checks).
 */
public class DeviceInfoCollector {

    /**
     * Bit 0 adds the cell data; flags 3 sets both bits, so the result carries both the cell data
     * and the enhanced set.
     */
    public static final int FLAG_EXTRA_INFO = 1;
    /**
     * Bit 1 turns on the larger static field set and the emulator checks; flags 2 gives these
     * without any cell data.
     */
    public static final int FLAG_ENHANCED = 1 << 1;

    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    /** The id a local store holds, empty when none does. */
    public String getStoredId() {
        // Delegates to DeviceIdManager2 and reads no store itself.
        return DeviceIdManager2.getInstance().getAnyId();
    }

    public String collect(int flags) {
        final JSONObject json = new JSONObject();
        // The context may be null; the steps that need it are skipped instead of failing.
        Context context = AppContextHolder.context;
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            // Media and app ids are added only when an option has been set.
            if (VivoAntiFraud.option != null) {
                json.put("mediaId", VivoAntiFraud.option.getMediaId());
                json.put("appId", VivoAntiFraud.option.getAppId());
            }
            if (context != null) {
                json.put("package", context.getPackageName());
                json.put("vendorId", new DeviceIdFetcher(context).getDeviceId());
            }
            // The sink writes straight into json, so the ids the stores report become top-level
            // keys next to the build fields.
            InfoSink sink = new JsonSink(json);
            // Has its own try so a store failure is recorded under "localIdError" while the rest
            // of the data is still gathered.
            try {
                DeviceIdManager2.getInstance().fillInfo(sink);
            } catch (Exception e) {
                json.put("localIdError", e.toString());
            }
            // Passes the same sink, so whatever it writes lands in the same object.
            DeviceInfoReader.reportDeviceUid(sink);
            json.put("sensors", new JSONArray(SensorInfoReader.getSensorInfoList()));
            json.put("battery", toJson(BatteryInfo.getBatteryInfo()));
            json.put("properties", toJson(SystemPropertyReader.getSystemProperties()));
            // Read once and used both for the field set and for the emulator checks.
            boolean enhanced = (flags & FLAG_ENHANCED) != 0;
            json.put("fields", toJson(SystemFieldCollector.collectStaticFields(enhanced)));
            if ((flags & FLAG_EXTRA_INFO) != 0) {
                json.put("cell", toJson(new CellInfoReader().getCellInfo()));
            }
            if (enhanced) {
                // operatorName gives "" when the context is null or the lookup fails, so the
                // emulator checks still run.
                json.put("emulator", EmulatorDetector.collectDeviceInfo(operatorName(context), ""));
            }
        } catch (Exception e) {
            try {
                json.put("error", e.toString());
            } catch (JSONException ignored) {
            }
        }
        // Always returns a JSON text, even after failures.
        return json.toString();
    }

    /**
     * Empty string when there is no context, no telephony service, or the call throws.
     */
    private static String operatorName(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null map gives an empty object; keys pass through String.valueOf, and org.json drops a key
     * whose value is null.
     */
    private static JSONObject toJson(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return json;
    }

    /** Writes each id it is given into the JSON object under the store's name. */
    private static final class JsonSink implements InfoSink {

        private final JSONObject json;

        JsonSink(JSONObject json) {
            this.json = json;
        }

        /**
         * A JSONException is swallowed, so one id cannot stop the others from being written.
         */
        private void put(String key, String value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
        }

        @Override
        public void setUidName(String uidName) {
            put("uidName", uidName);
        }

        @Override
        public void setContextId(String id) {
            put("contextId", id);
        }

        @Override
        public void setDirId(String id) {
            put("dirId", id);
        }

        @Override
        public void setAltId(String id) {
            put("altId", id);
        }

        @Override
        public void setStaticFileId(String id) {
            put("staticFileId", id);
        }

        @Override
        public void setPackageId(String id) {
            put("packageId", id);
        }

        @Override
        public void setPathListId(String id) {
            put("pathListId", id);
        }

        @Override
        public void setAnyId(String id) {
            put("anyId", id);
        }
    }
}
