/*
 * Resolves string configuration values per package by asking a SharedPreferences-backed source
 * first and a JSON file source second, and returns the caller's default when neither yields a
 * non-empty value. A lazily created singleton holds the application context, which init must set
 * before any lookup succeeds. It also holds a map from package name to that package's source list,
 * built on the first lookup for the package and reused afterwards. The preferences source first
 * tries a one-time import of a matching JSON file into preferences, guarded by a CRC32 check of
 * the file name prefix. Both sources read through readFileBytes and parse the same JSON shape
 * through parseConfig.
 */
package com.vivo.ic.dm.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Used as the log tag for every log call here, including those made by the inner source
     * classes through getTag.
     */
    private static final String TAG = StringDecoder2.decodeString(new byte[]{}, 22);
    private static final String ENCODED_B = StringDecoder.decode(new byte[]{}, 67);
    private static final String ENCODED_C = StringDecoder.decode(new byte[]{}, 255);
    private static final String ENCODED_D = StringDecoder.decode(new byte[]{}, 138);
    private static final String ENCODED_E = StringDecoder2.decodeString(new byte[]{}, 195);
    private static final String ENCODED_F = StringDecoder.decode(new byte[]{}, 101);
    private static final String ENCODED_G = StringDecoder.decode(new byte[]{}, 186);
    private static final String ENCODED_H = StringDecoder.decode(new byte[]{}, 168);
    private static final String NULL_STRING = null;
    /**
     * Set only by init; while it is null, every lookup logs an error and returns the caller's
     * default.
     */
    private Context appContext;
    /**
     * Created lazily on first lookup and accessed only inside the synchronized
     * getStringForPackage; each list holds the preferences source followed by the file source.
     */
    private Map<String, List<ConfigSource>> sourcesByPackage;
    private static ConfigLoader sInstance = null;

    private ConfigLoader() {
    }

    /**
     * Static bridges that let the inner source classes reach the loader's context, tag and private
     * file and JSON helpers.
     */
    public static Context getContext(ConfigLoader configLoader) {
        return configLoader.appContext;
    }

    public static String getTag() {
        return TAG;
    }

    public static byte[] readBytes(ConfigLoader configLoader, File file) {
        return configLoader.readFileBytes(file);
    }

    public static Map parseConfigMap(ConfigLoader configLoader, byte[] data) throws UnsupportedEncodingException, JSONException {
        return configLoader.parseConfig(data);
    }

    /**
     * The second null check inside the lock makes concurrent first callers end up sharing one
     * instance.
     */
    public static ConfigLoader getInstance() {
        if (sInstance == null) {
            synchronized (ConfigLoader.class) {
                if (sInstance == null) {
                    sInstance = new ConfigLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null context is only logged, and any previously stored context is kept; the application
     * context is stored so the long-lived singleton does not hold a shorter-lived one.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 81));
        } else {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Passes a non-null package name from the decoder, so the fallback to the app's own package in
     * getStringForPackage does not apply here.
     */
    public String getString(String key, String defaultValue) {
        return getStringForPackage(key, defaultValue, StringDecoder2.decodeString(new byte[]{}, 187));
    }

    /**
     * The whole lookup runs under the instance lock, so lazy creation of the map and lists cannot
     * race, and two threads asking for the same package share one source list.
     */
    public synchronized String getStringForPackage(String key, String defaultValue, String packageName) {
        String targetPackage;
        if (this.appContext == null) {
            Log.e(TAG, StringDecoder2.decodeString(new byte[]{}, 196));
            return defaultValue;
        } else if (TextUtils.isEmpty(key)) {
            Log.e(TAG, StringDecoder2.decodeString(new byte[]{}, 59));
            return defaultValue;
        } else {
            if (packageName == null) {
                targetPackage = this.appContext.getPackageName();
            } else {
                targetPackage = packageName;
            }
            if (this.sourcesByPackage == null) {
                this.sourcesByPackage = new HashMap();
            }
            Map<String, List<ConfigSource>> map = this.sourcesByPackage;
            Log.d(TAG, StringDecoder2.decodeString(new byte[]{}, 59) + map.size());
            List<ConfigSource> list = map.get(targetPackage);
            // Sources are created once per package; their own caches then persist for the life of
            // the singleton.
            if (list == null) {
                list = new ArrayList<>();
                list.add(new PrefsConfigSource(targetPackage));
                list.add(new FileConfigSource(targetPackage));
                map.put(targetPackage, list);
            }
            String value = lookupInSources(key, list);
            // lookupInSources returns "" when no source has the key, so a key missing from both
            // sources comes back as "" here and the caller gets defaultValue.
            if (TextUtils.isEmpty(value) || "".equals(value)) {
                return defaultValue;
            }
            return value;
        }
    }

    /**
     * Visits sources in list order and skips those reporting unavailable; the first non-empty
     * value wins. Calling isAvailable on the preferences source triggers its import, so that
     * always happens before its get. Never returns null.
     */
    private String lookupInSources(String key, List<ConfigSource> list) {
        String value = null;
        for (ConfigSource configSource : list) {
            if (configSource.isAvailable()) {
                value = configSource.get(key);
                if (!TextUtils.isEmpty(value)) {
                    break;
                }
            }
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Holds the package name, which the preferences source uses as a key prefix and the file
     * source uses as a path suffix.
     */
    public abstract class BaseConfigSource implements ConfigSource {
        public String packageName;

        public BaseConfigSource(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Decodes the bytes with a decoded charset name, trims them and parses a JSON object. The
     * object must contain an array of objects, each with two string fields taken as key and value.
     * Returns null when the object lacks the checked field, and a missing or mistyped array or
     * field throws JSONException to the caller.
     */
    private Map<String, String> parseConfig(byte[] data) throws UnsupportedEncodingException, JSONException {
        JSONObject jSONObject = new JSONObject(new String(data, StringDecoder2.decodeString(new byte[]{}, 201)).trim());
        if (!jSONObject.has(StringDecoder.decode(new byte[]{}, 220))) {
            return null;
        }
        JSONArray jSONArray = jSONObject.getJSONArray(StringDecoder2.decodeString(new byte[]{}, 149));
        HashMap hashMap = new HashMap();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            String key = jSONObject2.getString(StringDecoder2.decodeString(new byte[]{}, 231));
            String value = jSONObject2.getString(StringDecoder.decode(new byte[]{}, 139));
            // Entries with an empty key or value are dropped; for two entries with the same key,
            // the later value overwrites the earlier one.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    /**
     * Copies the file in 1024-byte chunks into a growing buffer and returns the whole contents. An
     * empty file yields an empty array, not null.
     */
    private byte[] readFileBytes(File file) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return byteArray;
        } catch (Exception e3) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 40), e3);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * lookupInSources calls isAvailable before get on each source; both implementations return ""
     * rather than null for a missing key.
     */
    public interface ConfigSource {
        String get(String key);

        boolean isAvailable();
    }

    public class PrefsConfigSource extends BaseConfigSource implements ConfigSource {
        /**
         * Snapshot of all preferences taken on the first get; later writes to that preferences
         * file are not seen by this instance.
         */
        private Map<String, ?> prefsCache;
        /**
         * Makes the import run at most once per instance, whether it succeeded, was skipped or
         * failed.
         */
        private boolean loaded = false;

        public PrefsConfigSource(String packageName) {
            super(packageName);
        }

        private void loadFromPrefs() {
            File[] listFiles;
            if (!this.loaded) {
                // Set before any work, so an early return or exception is not retried on the next
                // lookup.
                this.loaded = true;
                File file = new File(StringDecoder.decode(new byte[]{}, 161));
                File configFile = null;
                // Takes the first entry whose path ends with the package name; File.listFiles
                // guarantees no ordering, so with several matches, which one is chosen is
                // unspecified.
                if (file.exists() && (listFiles = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File candidate) {
                        if (candidate == null) {
                            return false;
                        }
                        String path = candidate.getPath();
                        return !TextUtils.isEmpty(path) && path.endsWith(PrefsConfigSource.this.packageName);
                    }
                })) != null && listFiles.length > 0) {
                    configFile = listFiles[0];
                }
                if (!(configFile == null || !configFile.exists())) {
                    String name = configFile.getName();
                    int lastIndexOf = name.lastIndexOf(this.packageName);
                    // Requires a non-empty prefix before the package name; a file named exactly
                    // the package name gives index 0 and is ignored.
                    if (lastIndexOf > 0) {
                        try {
                            SharedPreferences sharedPreferences = ConfigLoader.this.getContext(ConfigLoader.this).getSharedPreferences(StringDecoder2.decodeString(new byte[]{}, 249), Context.MODE_PRIVATE);
                            // The file name prefix is the CRC32 of its contents; skip it if already imported
                            String namePrefix = name.substring(0, lastIndexOf);
                            if (sharedPreferences.getString(StringDecoder2.decodeString(new byte[]{}, 133) + this.packageName, "").equals(namePrefix)) {
                                Log.i(ConfigLoader.this.getTag(), StringDecoder.decode(new byte[]{}, 160));
                                return;
                            }
                            byte[] readBytes = ConfigLoader.this.readBytes(ConfigLoader.this, configFile);
                            if (readBytes == null) {
                                Log.e(ConfigLoader.this.getTag(), StringDecoder.decode(new byte[]{}, 252));
                                return;
                            }
                            CRC32 crc32 = new CRC32();
                            crc32.update(readBytes);
                            // The CRC32 is formatted with a decoded pattern and must equal the
                            // name prefix exactly; any mismatch stops the import before
                            // preferences are touched.
                            String checksum = String.format(StringDecoder2.decodeString(new byte[]{}, 41), Long.valueOf(crc32.getValue()));
                            if (!namePrefix.equals(checksum)) {
                                Log.e(ConfigLoader.this.getTag(), StringDecoder2.decodeString(new byte[]{}, 178));
                                return;
                            }
                            Map parseConfigMap = ConfigLoader.this.parseConfigMap(ConfigLoader.this, readBytes);
                            // Only a non-empty parsed map is written; a null or empty map leaves
                            // preferences unchanged, and because loaded is already true, it is not
                            // retried.
                            if (parseConfigMap != null && parseConfigMap.size() > 0) {
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                // Records the checksum for this package, then stores each entry
                                // under package name + key, the same key form get builds when
                                // reading.
                                edit.putString(StringDecoder2.decodeString(new byte[]{}, 48) + this.packageName, checksum);
                                for (Map.Entry entry : (Set<Map.Entry>) parseConfigMap.entrySet()) {
                                    edit.putString(this.packageName + entry.getKey(), (String) entry.getValue());
                                }
                                // commit writes synchronously and reports success; a failure is
                                // only logged, and the lookup goes on with whatever the
                                // preferences already hold.
                                if (!edit.commit()) {
                                    Log.e(ConfigLoader.this.getTag(), StringDecoder2.decodeString(new byte[]{}, 150));
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception e) {
                            Log.e(ConfigLoader.this.getTag(), StringDecoder.decode(new byte[]{}, 118), e);
                        }
                    } else {
                        return;
                    }
                }
            }
        }

        @Override // com.vivo.ic.dm.config.ConfigLoader.ConfigSource
        public boolean isAvailable() {
            loadFromPrefs();
            return true;
        }

        @Override // com.vivo.ic.dm.config.ConfigLoader.ConfigSource
        public String get(String key) {
            SharedPreferences sharedPreferences = ConfigLoader.this.getContext(ConfigLoader.this).getSharedPreferences(StringDecoder.decode(new byte[]{}, 12), Context.MODE_PRIVATE);
            if (this.prefsCache == null) {
                this.prefsCache = sharedPreferences.getAll();
            }
            Object value = this.prefsCache.get(this.packageName + key);
            // Missing or non-string values both yield "", which makes lookupInSources fall through
            // to the file source.
            if (value == null) {
                return "";
            }
            if (value instanceof String) {
                return (String) value;
            }
            return "";
        }
    }

    public class FileConfigSource extends BaseConfigSource implements ConfigSource {
        /**
         * Null means not yet loaded. It is set to an empty map before the read, so a missing or
         * unparsable file is read only once and then stays empty.
         */
        private Map<String, String> cache;

        public FileConfigSource(String packageName) {
            super(packageName);
        }

        private void loadConfigFile() {
            if (this.cache == null) {
                this.cache = new HashMap();
                byte[] readBytes = ConfigLoader.this.readBytes(ConfigLoader.this, new File(StringDecoder.decode(new byte[]{}, 250) + this.packageName));
                // The file source is normally reached only when isAvailable found the file or a
                // cache already exists, but a read failure still leaves an empty cache.
                if (readBytes == null) {
                    Log.e(ConfigLoader.this.getTag(), StringDecoder2.decodeString(new byte[]{}, 11));
                    return;
                }
                try {
                    Map parseConfigMap = ConfigLoader.this.parseConfigMap(ConfigLoader.this, readBytes);
                    if (parseConfigMap != null) {
                        this.cache.putAll(parseConfigMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override // com.vivo.ic.dm.config.ConfigLoader.ConfigSource
        public boolean isAvailable() {
            // Once the cache exists, this stays true even if the file is later removed, so the
            // cached values keep being served.
            return this.cache != null || new File(StringDecoder2.decodeString(new byte[]{}, 62) + this.packageName).exists();
        }

        @Override // com.vivo.ic.dm.config.ConfigLoader.ConfigSource
        public String get(String key) {
            loadConfigFile();
            // Keys absent from the parsed file return "", so the caller's default applies.
            String value = this.cache.get(key);
            return TextUtils.isEmpty(value) ? "" : value;
        }
    }
}
