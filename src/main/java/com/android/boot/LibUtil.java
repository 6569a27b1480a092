/*
 * Singleton check of whether any .so file sits in the app's native library folder, found through
 * the context held by AppSdk's shared instance.
 */
package com.android.boot;

import android.content.Context;

import java.io.File;

import app.analytics.AppSdk;

/** Whether the app's native library is there to be loaded. */
public final class LibUtil {

    public static final LibUtil INSTANCE = new LibUtil();

    private LibUtil() {
    }

    /** True when the app's native library folder holds a library. */
    public boolean isEnabled() {
        Context context = AppSdk.shared().getContext();
        // With no context yet, or no folder recorded, the answer is false instead of an exception.
        if (context == null || context.getApplicationInfo().nativeLibraryDir == null) {
            return false;
        }
        // Only names ending in .so count. File.list returns null when the folder is missing or
        // cannot be read, which also gives false.
        String[] libraries = new File(context.getApplicationInfo().nativeLibraryDir).list((dir, name) -> name.endsWith(".so"));
        return libraries != null && libraries.length > 0;
    }
}
