/*
 * Thin wrapper that exposes the library's disk LRU cache through overloaded one-letter methods and
 * keeps no state of its own. Open it with the static a(File, ...). To read an entry, call b(key),
 * take value streams from the Snapshot, then close it. To write one, call a(key), fill each value
 * through Editor.a(index), then end with Editor.b() to publish or Editor.a() to drop the values.
 */
package com.vivo.mobilead.cache3;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The disk LRU cache under the short member names that {@link DiskCache} calls, done by
 * com.jakewharton.disklrucache.DiskLruCache.
 */
public final class DiskLruCache {

    /**
     * The wrapped cache, which owns the directory, the journal and the size limit.
     */
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    /** Opens the cache in {@code directory}, creating it when absent. */
    public static DiskLruCache a(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // valueCount fixes how many values each entry holds, so index arguments elsewhere run from
        // 0 to valueCount - 1. Least recently used entries are evicted once the total size passes
        // maxSize.
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** An editor for the entry {@code key}, or null when another edit of it is in progress. */
    public Editor a(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        // A null from the library is passed straight through, so callers must check for it before
        // writing.
        return editor == null ? null : new Editor(editor);
    }

    /** A snapshot of the entry {@code key}, or null when it is not cached. */
    public Snapshot b(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        // A non-null snapshot holds an open stream for each value until it is closed, so callers
        // must close it, for example through the static a(Snapshot).
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    /** The file that holds value {@code index} of the entry {@code key}, or null when it is not cached. */
    public File a(String key, int index) throws IOException {
        // This lookup only checks that the entry exists, and it also counts as a read for the
        // least-recently-used order.
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        // Closed at once so that no input streams stay open. The caller gets a path, not a stream.
        snapshot.close();
        // The path is the cache directory plus the key and the index, e.g. key "abc" with index 0
        // gives <dir>/abc.0.
        return new File(cache.getDirectory(), key + "." + index);
    }

    /** Writes the journal out. */
    public void d() throws IOException {
        // Forces the buffered journal writes out to disk.
        cache.flush();
    }

    /** Closes a snapshot, if any. */
    public static void a(Snapshot snapshot) {
        // Accepts null, so it can sit in a finally block after a b(key) that returned null.
        if (snapshot != null) {
            snapshot.close();
        }
    }

    public static final class Snapshot implements Closeable {

        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        private Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        /** The stream of value {@code index}. */
        public InputStream a(int index) {
            // The stream belongs to the snapshot and is closed when the snapshot is closed.
            return snapshot.getInputStream(index);
        }

        /** The byte length of value {@code index}. */
        public long b(int index) {
            return snapshot.getLength(index);
        }

        @Override
        public void close() {
            // Releases the streams of every value of this entry.
            snapshot.close();
        }
    }

    public static final class Editor {

        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** The stream to write value {@code index} to. */
        public OutputStream a(int index) throws IOException {
            // Values written here become visible to readers only after b() commits them.
            return editor.newOutputStream(index);
        }

        /** Publishes the written values. */
        public void b() throws IOException {
            // Ends the edit. After either b() or a(), the same key can be edited again.
            editor.commit();
        }

        /** Drops the written values. */
        public void a() throws IOException {
            // Discards everything written through a(index) during this edit.
            editor.abort();
        }
    }
}
