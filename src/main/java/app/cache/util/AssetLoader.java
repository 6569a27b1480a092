/*
 * Reads text files packaged in the app's assets through the Context's asset manager and decodes
 * each one as UTF-8. The two listing methods sort the names first, so results come back in name
 * order. Both log a failed listing and return whatever was gathered up to that point. readText and
 * assetExists open a single path. Every read goes through readAll, which loads the whole stream
 * into memory.
 */
package app.cache.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the files of an assets folder. */
public final class AssetLoader {

    private AssetLoader() {
    }

    /** The text of each file in the assets folder {@code dir}, in name order; empty when there is none. */
    public static List<String> loadEntries(Context context, String dir) {
        List<String> entries = new ArrayList<>();
        // An empty or null dir returns an empty list before the asset manager is touched, so this
        // method never lists the asset root.
        if (TextUtils.isEmpty(dir)) {
            return entries;
        }
        try {
            String[] names = context.getAssets().list(dir);
            if (names == null) {
                return entries;
            }
            // The sort uses String.compareTo, so the order is lexicographic: "10.txt" comes before
            // "2.txt". Without the sort the order would be whatever list returns.
            Arrays.sort(names);
            for (String name : names) {
                // A failure here drops only this one entry and the loop goes on. The outer catch
                // is reached only when the listing itself fails.
                try (InputStream in = context.getAssets().open(dir + "/" + name)) {
                    entries.add(readAll(in));
                } catch (IOException e) {
                    // a sub-folder, not a file
                }
            }
        } catch (IOException e) {
            AppLogger.logDebugWithThrowable("AssetLoader", dir, e);
        }
        return entries;
    }

    /** The text of each file in the assets folder {@code dir} whose name contains {@code name}, in name order. */
    public static List<String> findEntries(Context context, String dir, String name) {
        List<String> entries = new ArrayList<>();
        // Unlike loadEntries, an empty dir is allowed here and lists the asset root. An empty name
        // returns nothing, because every file would contain it.
        if (TextUtils.isEmpty(name)) {
            return entries;
        }
        try {
            String[] names = context.getAssets().list(dir);
            if (names == null) {
                return entries;
            }
            Arrays.sort(names);
            for (String file : names) {
                if (file.contains(name)) {
                    // At the root the path is the bare file name, so no leading "/" is built.
                    String text = readText(context, TextUtils.isEmpty(dir) ? file : dir + "/" + file);
                    // Files that are empty, or that fail to read (readText gives ""), are left
                    // out, so the list can be shorter than the number of matching names.
                    if (!TextUtils.isEmpty(text)) {
                        entries.add(text);
                    }
                }
            }
        } catch (IOException e) {
            AppLogger.logDebugWithThrowable("AssetLoader", dir, e);
        }
        return entries;
    }

    /** How the asset texts are stored: 3, plain text (other modes are encoded with TextCodec). */
    public static int getLoadMode() {
        return 3;
    }

    /** The text of the asset file {@code name}, or "" when there is none. */
    public static String readText(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            AppLogger.logDebugWithThrowable("AssetLoader", name, e);
            return "";
        }
    }

    /** Whether the assets hold a file named {@code name}. */
    public static boolean assetExists(String name, Context context) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read returns a count that is not positive, then
     * decodes all the bytes at once as UTF-8, so a multi-byte character split across two chunks
     * stays intact. Closing the stream is left to the caller.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
