/*
 * Covers two parts of the download code, with a JDK HttpServer on a free loopback port serving
 * each request. The first test posts two delayed tasks on the ThreadUtils2 worker and checks that
 * both run once its looper clock reaches their shared due time. The second test starts seven
 * downloads from that server through DownloadManager and waits until all of them succeed. It then
 * runs DownloadCache.cleanDownloadCache and checks that the five newest rows and files remain
 * while the two oldest are removed. The server is created before each test and stopped after it.
 */
package com.vivo.mobilead.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ic.dm.DownloadInfo;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadCacheTest {

    private HttpServer server;

    @Before
    public void serveApks() throws Exception {
        // Port 0 lets the system choose a free port, which the download URLs read back through
        // getAddress(); a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // The body echoes the request path, so each saved file shows which URL filled it:
            // /app0.apk gives "apk of /app0.apk".
            byte[] body = ("apk of " + exchange.getRequestURI()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void twoDownloadsRetriedOneAfterTheOtherBothGetTheirRetry() throws Exception {
        // an aborted download posts its retry this way
        final CountDownLatch retries = new CountDownLatch(2);
        // Both tasks have the same 200 ms delay, so both fall due at the same moment, as two
        // retries posted back to back would.
        ThreadUtils2.postDelayedOnWorker(new Runnable() {
            @Override
            public void run() {
                retries.countDown();
            }
        }, 200);
        ThreadUtils2.postDelayedOnWorker(new Runnable() {
            @Override
            public void run() {
                retries.countDown();
            }
        }, 200);
        // Robolectric's worker looper runs nothing until its clock moves; idleFor advances it by
        // exactly the 200 ms delay, so both tasks become due and run.
        shadowOf(ThreadUtils2.WorkerHandler.getHandler().getLooper()).idleFor(Duration.ofMillis(200));

        // The latch reaches zero only if both tasks ran; a lost second post leaves it at 1 and the
        // wait fails after 3 s.
        assertTrue(retries.await(3, TimeUnit.SECONDS));
    }

    @Test
    public void keepsAtMostFiveDownloadsDroppingTheOldest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app, "media-app");
        DownloadManager manager = DownloadManager.getInstance();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ContentValues values = new ContentValues();
            // The URL uses the port the server actually bound, and the file name hint decides the
            // cache file each download is saved as.
            values.put(Downloads.Impl.COLUMN_URI, "http://127.0.0.1:" + server.getAddress().getPort() + "/app" + i + ".apk");
            values.put(Downloads.Impl.COLUMN_FILE_NAME_HINT, "app" + i + ".apk");
            ids.add(manager.start(values));
        }
        // Polls every 50 ms, at most 100 times, for about 5 s in all, because the downloads finish
        // on other threads.
        for (int i = 0; i < 100 && !allDone(manager); i++) {
            Thread.sleep(50);
        }
        assertTrue(allDone(manager));
        // Checks that the first download was written into the app cache directory under its hint
        // with the served content.
        assertEquals("apk of /app0.apk", new String(java.nio.file.Files.readAllBytes(
                new File(app.getCacheDir(), "app0.apk").toPath())));

        DownloadCache.cleanDownloadCache();

        List<DownloadInfo> left = manager.queryDownloads(null, null, null);
        // Seven downloads minus the two oldest leave five, ids.get(2) through ids.get(6), and the
        // first row returned is the oldest one kept.
        assertEquals(5, left.size());
        assertEquals((long) ids.get(2), left.get(0).getId());
        assertFalse(new File(app.getCacheDir(), "app0.apk").exists());
        assertFalse(new File(app.getCacheDir(), "app1.apk").exists());
        assertTrue(new File(app.getCacheDir(), "app6.apk").exists());
    }

    private static boolean allDone(DownloadManager manager) {
        List<DownloadInfo> downloads = manager.queryDownloads(null, null, null);
        for (DownloadInfo info : downloads) {
            if (!Downloads.Impl.isStatusSuccess(info.getStatus())) {
                return false;
            }
        }
        // The size check is needed because an empty or partly filled list would pass the status
        // loop without a single failure.
        return downloads.size() == 7;
    }
}
