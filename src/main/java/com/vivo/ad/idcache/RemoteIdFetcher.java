/*
 * Creates new IDs and reports them to a content provider off the calling thread. fetchAsync saves
 * a random ID with the current time, then hands the provider query to a lazily built single-thread
 * executor and returns the ID at once. The query passes the ID in a Bundle, reads a JSON string
 * from the reply, and stores any positive server time and expiry values through IdStore. The
 * provider's reply never changes the ID itself. Every failure in the query is logged and
 * swallowed, so the calling thread never sees an error.
 */
package com.vivo.ad.idcache;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteIdFetcher {
    /**
     * Built on first use and then reused for every later submission.
     */
    private static ExecutorService executor = null;

    public static void fetch(Context context, String id, IdStore store) {
        queryProvider(context, id, store);
    }

    private static void queryProvider(Context context, String id, IdStore store) {
        boolean success = false;
        try {
            Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, 227));
            Bundle extras = new Bundle();
            extras.putString(StringDecoder.decode(new byte[]{}, 87), id);

            // The call runs on the executor thread, so a slow provider blocks only later queued
            // fetches, not the caller.
            Bundle response = context.getContentResolver().call(uri, StringDecoder2.decode(new byte[]{}, 164), null, extras);
            if (response != null) {
                String jsonStr = response.getString(StringDecoder2.decode(new byte[]{}, 130));
                AdLog.info(StringDecoder.decode(new byte[]{}, 152), StringDecoder.decode(new byte[]{}, 50) + jsonStr);
                if (!TextUtils.isEmpty(jsonStr)) {
                    // Data came back from the provider, so the failure log below is skipped from here on
                    success = true;
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        // optInt yields 0 and optString an empty string when these keys are
                        // missing, so a partial JSON object still reaches the log.
                        int code = json.optInt(StringDecoder.decode(new byte[]{}, 151));
                        String msg = json.optString(StringDecoder2.decode(new byte[]{}, 231));

                        // The -1 default marks the field as absent, so saveServerTimes skips it.
                        long newServerMs = json.optLong(StringDecoder.decode(new byte[]{}, 210), -1L);
                        long newExpireSec = json.optLong(StringDecoder.decode(new byte[]{}, 0), -1L);

                        store.saveServerTimes(newServerMs, newExpireSec);

                        AdLog.info(StringDecoder.decode(new byte[]{}, 4),
                                StringDecoder.decode(new byte[]{}, 111) + code
                                        + StringDecoder.decode(new byte[]{}, 31) + msg
                                        + StringDecoder.decode(new byte[]{}, 190) + newServerMs
                                        + StringDecoder.decode(new byte[]{}, 106) + newExpireSec);
                    } catch (JSONException e) {
                        AdLog.error(StringDecoder.decode(new byte[]{-12, -99, -7, -100, -49, -86, -55, -68, -50, -85, -3,
                                -100, -16, -123, -32, -93, -52, -94, -52, -87, -54, -66}, 188),
                                StringDecoder.decode(new byte[]{}, 1), e);
                    }
                }
            }
        } catch (Exception e) {
            AdLog.error(StringDecoder.decode(new byte[]{}, 165), StringDecoder2.decode(new byte[]{}, 78), e);
        }

        // Reached when the reply was null, its string was empty, or an exception struck before the
        // string was checked.
        if (!success) {
            AdLog.info(StringDecoder2.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 72));
        }
    }

    public static String fetchAsync(Context context, IdStore store, long nowMs) {
        // The ID is the decimal text of the random int's absolute value; -42 becomes "42".
        String newId = Integer.toString(Math.abs(new Random().nextInt()));
        // Saved before the background query starts, so the returned value and the stored value
        // match even if the query fails.
        store.saveId(newId, nowMs);
        if (executor == null) {
            // With no core threads and an unbounded queue, tasks run one at a time on a single
            // worker thread, which exits after three idle seconds.
            executor = new ThreadPoolExecutor(
                    0, 1, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<>()
            );
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                fetch(context, newId, store);
            }
        });
        return newId;
    }
}
