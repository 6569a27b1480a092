/*
 * Names the download table's columns and status codes, with the range checks DownloadManager uses
 * to tell active, paused, successful and failed rows apart.
 */
package com.vivo.ic.dm;

/**
 * Columns and status codes of the download table that {@link DownloadManager} keeps.
 */
public final class Downloads {

    private Downloads() {
    }

    public static final class Impl {

        public static final String TABLE = "downloads";
        public static final String _ID = "_id";
        /** Where to download from; required to start a download. */
        public static final String COLUMN_URI = "uri";
        /** The file name to save under, in the app's cache directory. */
        public static final String COLUMN_FILE_NAME_HINT = "hint";
        /** The saved file's path. */
        public static final String _DATA = "_data";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_LAST_MODIFICATION = "lastmod";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";

        /**
         * The codes are ordered so that ranges group them: 190 to 192 active, 193 to 196 paused,
         * 2xx success, and 4xx or 5xx error.
         */
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_SUCCESS = 200;
        /**
         * Stored for a failed transfer, or for a response that is neither 200 nor 206 nor a 4xx or
         * 5xx code.
         */
        public static final int STATUS_HTTP_DATA_ERROR = 495;

        private Impl() {
        }

        /**
         * The range also counts 191 as active, though no constant here names it.
         */
        public static boolean isDownloading(int status) {
            return status >= STATUS_PENDING && status <= STATUS_RUNNING;
        }

        public static boolean isStatusPause(int status) {
            return status >= STATUS_PAUSED_BY_APP && status <= 196;
        }

        public static boolean isStatusSuccess(int status) {
            return status >= 200 && status < 300;
        }

        /**
         * Covers 495 and the HTTP 4xx and 5xx codes that DownloadManager stores as statuses.
         */
        public static boolean isStatusError(int status) {
            return status >= 400 && status < 600;
        }
    }
}
