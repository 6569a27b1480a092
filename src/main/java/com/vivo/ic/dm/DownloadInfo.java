/*
 * Snapshot of one download row, copied from the cursor's current position when built and
 * unchangeable afterwards; DownloadManager builds these when it queries the table.
 */
package com.vivo.ic.dm;

import android.database.Cursor;

/**
 * One row of the download table.
 */
public class DownloadInfo {

    private final long id;
    private final String uri;
    private final String hint;
    private final String fileName;
    private final int status;
    private final long lastMod;

    /**
     * Columns are looked up by name, so the cursor must carry all six or getColumnIndexOrThrow
     * throws IllegalArgumentException. The byte counts are not read. The constructor is
     * package-private, so only code in this package builds these.
     */
    DownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.Impl._ID));
        uri = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.Impl.COLUMN_URI));
        hint = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.Impl.COLUMN_FILE_NAME_HINT));
        fileName = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.Impl._DATA));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.Impl.COLUMN_STATUS));
        lastMod = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.Impl.COLUMN_LAST_MODIFICATION));
    }

    public long getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public String getHint() {
        return hint;
    }

    /** The saved file's path. */
    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public long getLastMod() {
        return lastMod;
    }
}
