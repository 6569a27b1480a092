/*
 * Runs the analytics pipeline end to end against a local MockWebServer. An event logged through
 * AnalyticsManager is stored by EventCache, and flushCache posts the stored records as one
 * gzip-compressed JSON array. The server refuses the first upload with 500 and takes the second
 * with 200. The test expects the event in both batches and the records gone only afterwards;
 * initDatabases runs before each test so the store exists when events are logged.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.analytics.core.AnalyticsManager;
import app.cache.util.MmkvStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local analytics pipeline: events are stored, then uploaded as one batch and kept until taken. */
@RunWith(RobolectricTestRunner.class)
public class EventCacheTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void startTheServer() throws Exception {
        EventCache.getInstance().initDatabases(RuntimeEnvironment.getApplication());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
    }

    /** CacheStore.getHost reads the pipeline's server address from a setting whose key is hidden (""). */
    private void pointTheUploadAtTheServer() {
        MmkvStore.putString("", server.url("/events").toString());
    }

    /**
     * Flushes and waits 200 ms for a request, up to 50 times or about 10 seconds, since the upload
     * runs off this thread; returns null if none arrives.
     */
    private RecordedRequest nextUpload() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            EventCache.getInstance().flushCache();
            RecordedRequest request = server.takeRequest(200, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    private static JSONArray batchOf(RecordedRequest request) throws Exception {
        // The body is gzip-compressed JSON; it is inflated fully and then read as UTF-8.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(request.getBody().readByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read gives -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new JSONArray(out.toString("UTF-8"));
    }

    private static boolean holds(JSONArray batch, String event) throws Exception {
        for (int i = 0; i < batch.length(); i++) {
            if (event.equals(batch.getJSONObject(i).getString("event"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLoggedEventIsStoredAndItsBatchKeptUntilTheServerTakesIt() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("item", "sword");
        AnalyticsManager.getInstance().logEvent("shop_open", params);
        // The count is positive right after logEvent, so the record is written before logEvent
        // returns.
        assertTrue(EventCache.getInstance().countRecords() > 0);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(200));
        pointTheUploadAtTheServer();

        RecordedRequest refused = nextUpload();
        assertNotNull(refused);
        assertEquals("POST", refused.getMethod());
        assertTrue(holds(batchOf(refused), "shop_open"));
        // The refused batch is sent again, so a failed upload keeps its records.
        RecordedRequest taken = nextUpload();
        assertNotNull(taken);
        assertTrue(holds(batchOf(taken), "shop_open"));

        // Deleting the records after the 200 may finish later, so the count is polled for up to
        // about 5 seconds.
        for (int i = 0; i < 50 && EventCache.getInstance().countRecords() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, EventCache.getInstance().countRecords());
    }
}
