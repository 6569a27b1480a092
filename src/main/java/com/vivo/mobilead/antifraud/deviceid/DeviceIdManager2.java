/*
 * Keeps one device identifier in several places, Android SharedPreferences files and files under
 * the external storage root, and reads it back from them. init must run first: it builds six
 * IdSource objects from a name and a suffix, and the getters, storeAll and fillInfo then go
 * through those fields. Every concrete source extends LockedSource, which guards reads and writes
 * with a per-source fair read-write lock and turns lock timeouts and thrown errors into
 * EMPTY_VALUE. storeAll writes one value to the context-prefs and directory-file sources, and
 * getAnyId reads three prefs sources in a fixed order and returns the first non-empty value.
 */
package com.vivo.mobilead.antifraud.deviceid;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.context.AppContextHolder;
import com.vivo.mobilead.antifraud.dfp.SMSDK;
import com.vivo.mobilead.antifraud.util.IoUtils;
import com.vivo.mobilead.antifraud.util.StringUtils2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceIdManager2 {

    /**
     * Lazily created by getInstance; the instance holds no sources until init is called.
     */
    private static DeviceIdManager2 instance = null;

    private static String EMPTY_VALUE = "";

    private IdSource contextSource;
    private IdSource altSource;
    private IdSource pathListSource;
    private IdSource packageSource;

    private IdSource dirSource;
    private IdSource staticFileSource;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from each building an
     * instance.
     */
    public static DeviceIdManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager2.class) {
                if (instance == null) {
                    instance = new DeviceIdManager2();
                }
            }
        }
        return instance;
    }

    private DeviceIdManager2() {
    }

    /**
     * Walks the list in order and returns the first value TextUtils.isEmpty rejects as empty; a
     * source that throws is skipped rather than ending the search, and EMPTY_VALUE comes back when
     * no source yields a value, including for an empty list.
     */
    private static String firstNonEmpty(List<IdSource> list) {
        for (IdSource source : list) {
            try {
                String value = source.getId();
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Throwable ignored) {
            }
        }
        return EMPTY_VALUE;
    }

    /**
     * None of the six sources is null-checked here, so all must have been built by init before
     * this runs; getAnyId then reads the context, package and alt sources again for the combined
     * value.
     */
    public final void fillInfo(InfoSink sink) {
        sink.setContextId(contextSource.getId());
        sink.setDirId(dirSource.getId());
        sink.setAltId(altSource.getId());
        sink.setStaticFileId(staticFileSource.getId());
        sink.setPackageId(packageSource.getId());
        sink.setPathListId(pathListSource.getId());
        sink.setAnyId(getAnyId());
    }

    /**
     * Only the context-prefs and directory-file sources are written; LockedSource.setId drops null
     * or empty values, so storeAll(null) changes nothing.
     */
    public final void storeAll(String value) {
        if (contextSource != null) {
            contextSource.setId(value);
        }

        if (dirSource != null) {
            dirSource.setId(value);
        }
    }

    // 初始化
    public final synchronized void init(String suffix, String name) {
        try {
            // The name salts the hash that ContextPrefsSource uses as both its prefs file name and
            // its key.
            contextSource = new ContextPrefsSource(name);
            dirSource = new DirFileSource(name, suffix);
            altSource = new AltPrefsSource();
            staticFileSource = new StaticPathFileSource();
            packageSource = new PackagePrefsSource();
            // The suffix is appended to each source's base file name, so different suffixes give
            // separate files.
            pathListSource = new PathListFileSource(suffix);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns EMPTY_VALUE before init; afterwards whatever the directory source reads, which can
     * be null when it has no paths.
     */
    public final synchronized String getDirId() {
        if (dirSource == null) {
            return EMPTY_VALUE;
        }

        return dirSource.getId();
    }

    /**
     * Priority is context, then package, then alt; for example, if the context source gives "" and
     * the package source gives "abc", the result is "abc" and the alt source is never read.
     */
    public final synchronized String getAnyId() {
        List<IdSource> sources = new ArrayList<>();
        if (contextSource != null) {
            sources.add(contextSource);
        }

        if (packageSource != null) {
            sources.add(packageSource);
        }

        if (altSource != null) {
            sources.add(altSource);
        }

        // TextUtils.isEmpty treats null and "" alike, so a source whose readValue returned null is
        // passed over like an empty one.
        for (IdSource source : sources) {
            String value = source.getId();
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return EMPTY_VALUE;
    }

    public final synchronized String getContextId() {
        if (contextSource == null) {
            return EMPTY_VALUE;
        }

        return contextSource.getId();
    }

    public interface IdSource {
        String getId();

        void setId(String id);
    }

    /**
     * Subclasses supply readValue and writeValue; this class only adds locking and error handling
     * around them.
     */
    public abstract static class LockedSource implements IdSource {

        /**
         * A fair lock hands access over in arrival order, so a waiting writer is not starved by a
         * stream of readers.
         */
        private ReadWriteLock lock = new ReentrantReadWriteLock(true);

        public abstract String readValue();

        public abstract void writeValue(String value);

        @Override
        public final String getId() {
            try {
                // Waits at most 50 ms for the read lock; on timeout, interruption or any exception
                // the result is EMPTY_VALUE, but a null returned by readValue itself is passed
                // through unchanged.
                if (lock.readLock().tryLock(50L, TimeUnit.MILLISECONDS)) {
                    try {
                        return readValue();
                    } finally {
                        lock.readLock().unlock();
                    }
                }
            } catch (Exception ignored) {
            }

            return EMPTY_VALUE;
        }

        @Override
        public void setId(String value) {
            // Null and empty values are ignored, so setId can never clear a stored ID.
            if (TextUtils.isEmpty(value)) {
                return;
            }

            try {
                // The write lock is taken without a timeout, so a writer blocks until every reader
                // holding the read lock has released it.
                lock.writeLock().lock();
                writeValue(value);
            } catch (Exception ignored) {
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Stores the value as a string under getKeyName in the private SharedPreferences file named by
     * getPrefsName.
     */
    public abstract static class PrefsSource extends LockedSource {

        public abstract String getPrefsName();

        public abstract String getKeyName();

        @Override
        public final void writeValue(String value) {
            try {
                String prefsName = getPrefsName();
                String key = getKeyName();
                // A null or empty file or key name, as when no app context was available, makes
                // the write a silent no-op.
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    return;
                }

                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return;
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                // apply commits to memory at once and writes to disk in the background, so a read
                // right after this sees the new value.
                editor.apply();
            } catch (Exception ignored) {
            }
        }

        @Override
        public String readValue() {
            try {
                String prefsName = getPrefsName();
                String key = getKeyName();
                if (TextUtils.isEmpty(prefsName) || TextUtils.isEmpty(key)) {
                    // Returns null, not EMPTY_VALUE, when a name is missing or the context is
                    // absent; callers that check with TextUtils.isEmpty treat both the same.
                    return null;
                }

                SharedPreferences prefs = getPrefs(prefsName);
                if (prefs == null) {
                    return null;
                }

                return prefs.getString(key, EMPTY_VALUE);
            } catch (Exception ignored) {
            }
            return EMPTY_VALUE;
        }

        /**
         * Depends on AppContextHolder.context having been set; until then every prefs read returns
         * null and every write does nothing.
         */
        private static SharedPreferences getPrefs(String name) {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }

            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Stores the value in plain files at paths relative to the external storage root, trying each
     * path from getPaths in turn.
     */
    public abstract static class FileSource extends LockedSource {

        public abstract List<String> getPaths();

        @Override
        public final void writeValue(String value) {
            try {
                String PERMISSION;
                // Without the decoded permission the write returns before touching any file.
                if (!IoUtils.hasPermission(PERMISSION = StringDecoder.decodeString(new byte[]{}, 208))) {
                    return;
                }

                // When the disabled-key set holds the decoded key, file storage is skipped.
                Set<String> disabledKeys = VivoAntiFraud.option.getDisabledKeys();
                if ((disabledKeys != null) && disabledKeys.contains(StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 189)))) {
                    return;
                }

                List<String> paths = getPaths();
                if (paths == null || paths.size() == 0) {
                    return;
                }

                String dir = getExternalDir();
                for (String path : paths) {
                    File file = new File(dir + File.separator + path);
                    try {
                        // An existing file is never overwritten, so the first value written to a
                        // path stays there and later setId calls leave it as is.
                        if (file.exists()) {
                            continue;
                        }

                        file.getParentFile().mkdirs();
                        // Writing to a side file and renaming it into place means the target name
                        // only appears once the full value is on disk.
                        File tmpFile = new File(file.getPath() + StringDecoder.decodeString(new byte[]{}, 144));
                        if (!StringUtils2.isEmpty(value)) {
                            FileWriter writer = null;
                            try {
                                writer = new FileWriter(tmpFile);
                                writer.write(value);
                            } finally {
                                if (writer != null) {
                                    writer.close();
                                }
                            }

                            tmpFile.renameTo(file);
                        } else {
                            // An empty value throws here, and the per-path catch below swallows
                            // it, so that path is skipped and the loop goes on to the next.
                            throw new IOException(StringDecoder.decodeString(new byte[]{-84, -59, -87, -52, -20, -125, -15, -47, -77, -54, -66, -37, -88, -120, -19, -128, -16, -124, -3}, 202));
                        }
                    } catch (Exception ignored) {

                    }
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public String readValue() {

            try {
                // Reads need the decoded permission; without it the method returns null.
                String PERMISSION = StringDecoder2.decodeString(new byte[]{51, 98, 80, 88, 112, 99, 113, 106, 120, 43, 109, 90, 47, 73, 55, 106, 105, 118, 109, 75, 52, 52, 122, 105, 122, 74, 55, 98, 109, 116, 54, 66, 120, 74, 122, 73, 106, 100, 43, 82, 48, 74, 122, 68, 107, 77, 83, 76, 50, 90, 106, 102, 109, 103, 61, 61, 10}, 188);
                if (!IoUtils.hasPermission(PERMISSION)) {
                    return null;
                }
                Set<String> disabledKeys = VivoAntiFraud.option.getDisabledKeys();
                // A disabled key returns EMPTY_VALUE, while a missing permission or empty path
                // list returns null.
                if ((disabledKeys != null) && disabledKeys.contains(StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 114)))) {
                    return EMPTY_VALUE;
                }

                List<String> paths = getPaths();
                if (paths == null || paths.size() == 0) {
                    return null;
                }

                String dir = getExternalDir();
                // Returns the contents of the first path that exists; a read that throws for one
                // path falls through to the next.
                for (String path : paths) {
                    File file = new File(dir + File.separator + path);
                    try {
                        if (!file.exists()) {
                            continue;
                        }
                        return IoUtils.readFile(file);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }

            return EMPTY_VALUE;
        }

        /**
         * Every path from getPaths is joined to this absolute root with File.separator.
         */
        private static String getExternalDir() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    /**
     * Prefs file name and key are fixed decoded constants, so every app using it shares the same
     * names.
     */
    public static final class StaticPrefsSource extends PrefsSource {
        private static final String PREFS_NAME = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 135));
        private static final String KEY_NAME = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 82));

        @Override
        public final String getPrefsName() {
            return PREFS_NAME;
        }

        @Override
        public final String getKeyName() {
            return KEY_NAME;
        }
    }

    /**
     * Names are decoded anew on each call instead of being kept in fields.
     */
    public static final class AltPrefsSource extends PrefsSource {
        @Override
        public final String getPrefsName() {
            return StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 140));
        }

        @Override
        public final String getKeyName() {
            return StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 42));
        }
    }

    /**
     * The prefs file name and the key are the same string, a hash of the package name plus the
     * decoded suffix, so the names differ per app.
     */
    public static final class PackagePrefsSource extends PrefsSource {
        private static final String SUFFIX = StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 241));

        @Override
        public final String getPrefsName() {
            Context context = AppContextHolder.context;
            if (context == null) {
                return null;
            }

            return IoUtils.hashString(context.getPackageName() + SUFFIX);
        }

        @Override
        public final String getKeyName() {
            return getPrefsName();
        }

        /**
         * A stored value is returned only after SMSDK.xx6 has processed it with the prefs name; an
         * empty or missing value short-circuits to EMPTY_VALUE.
         */
        @Override
        public final String readValue() {
            String raw = super.readValue();
            if (TextUtils.isEmpty(raw)) {
                return EMPTY_VALUE;
            }

            return SMSDK.xx6(raw, getPrefsName());
        }
    }

    /**
     * The hash is computed once in the constructor and then serves as both file name and key.
     */
    public static final class ContextPrefsSource extends PrefsSource {
        private String cachedValue;

        public ContextPrefsSource(String salt) {
            // With no app context, cachedValue stays null, so reads return null and writes are
            // no-ops.
            Context context = AppContextHolder.context;
            if (context == null) {
                return;
            }

            try {
                // The salt and package name are joined by a decoded separator before hashing, so
                // different salts give different names in the same app.
                String value = salt + StringDecoder2.decodeString(new byte[]{}, 121) + context.getPackageName();
                cachedValue = IoUtils.hashString(value);
            } catch (Exception ignored) {
            }
        }

        @Override
        public final String getPrefsName() {
            return cachedValue;
        }

        @Override
        public final String getKeyName() {
            return cachedValue;
        }
    }

    /**
     * Looks for one file name, the decoded base plus the salt, under each of five root
     * directories.
     */
    public static final class PathListFileSource extends FileSource {
        private List<String> paths;
        private String fileName;
        private static final String BASE_NAME = StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 45));

        /**
         * The first entry is empty, so that path resolves to the file directly under the external
         * storage root.
         */
        private static final String[] ROOT_DIRS = new String[]{
                "",
                StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 136)),
                StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 93)),
                StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 116)),
                StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 144))};

        public PathListFileSource(String salt) {
            fileName = BASE_NAME + salt;
            paths = new ArrayList<>();
            for (String dir : ROOT_DIRS) {
                paths.add(dir + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * Like PackagePrefsSource, a non-empty raw file value is passed through SMSDK.xx6, here
         * with the file name as the second argument.
         */
        @Override
        public final String readValue() {
            String raw = super.readValue();
            if (TextUtils.isEmpty(raw)) {
                return EMPTY_VALUE;
            }

            return SMSDK.xx6(raw, fileName);
        }
    }

    public static final class DirFileSource extends FileSource {
        private static final String FILE_PREFIX = StringUtils2.decodeString(StringDecoder2.decodeString(new byte[]{}, 53));
        /**
         * With this array empty, the constructor adds no paths, so FileSource reads return null
         * and writes return before touching storage.
         */
        private static final String[] ROOT_DIRS = {};

        /**
         * Holds the init name, which is prefixed to each value before it is digested in setId.
         */
        private String baseName;
        private List<String> paths;

        public DirFileSource(String name, String salt) {
            baseName = name;
            String fileName = FILE_PREFIX + salt;
            paths = new ArrayList<>();
            for (int i = 0; i < ROOT_DIRS.length; i++) {
                paths.add(ROOT_DIRS[i] + File.separator + fileName);
            }
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }

        /**
         * Stores a digest of the name, a decoded separator and the value instead of the value
         * itself; the emptiness check in LockedSource.setId then applies to the digest input's
         * result, not the raw value.
         */
        @Override
        public final void setId(String value) {
            try {
                // An IOException from IoUtils.digest drops the write without reaching the lock.
                super.setId(IoUtils.digest((baseName + StringDecoder2.decodeString(new byte[]{}, 21) + value).getBytes()));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Uses a single fixed path, the same for every app, relative to the external storage root.
     */
    public static final class StaticPathFileSource extends FileSource {
        private static final String PATH = StringUtils2.decodeString(StringDecoder.decodeString(new byte[]{}, 31));

        private List<String> paths = new ArrayList<>();

        public StaticPathFileSource() {
            paths.add(PATH);
        }

        @Override
        public final List<String> getPaths() {
            return paths;
        }
    }
}
