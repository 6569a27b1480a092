/*
 * Checks that a download paused and resumed while its first HTTP answer is still streaming ends
 * with the file written exactly once. A local HttpServer serves a 20-byte body and honours Range
 * requests, and latches let the test decide when each answer may go on. The old run is released
 * first and the resumed run second. The download must then reach success, and the file must hold
 * the body once, with nothing doubled or appended.
 */
package com.vivo.ic.dm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * Created inside the test and stopped by stopServer after it, whatever the outcome.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits without failing: a timeout just lets the handler go on, and an interrupt only restores
     * the thread's interrupt flag.
     */
    private static void await(CountDownLatch latch, long millis) {
        try {
            latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void aDownloadResumedWhileItsFirstRunStillReadsIsWrittenOnce() throws Exception {
        final byte[] body = "0123456789abcdefghij".getBytes();
        final CountDownLatch firstRest = new CountDownLatch(1);
        final CountDownLatch secondAsked = new CountDownLatch(1);
        final CountDownLatch secondRest = new CountDownLatch(1);
        // The first answer stops after 10 bytes, an answer from byte 10 before its first byte, each until let go.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the Range header, so bytes=10- gives 10; with no header the
            // answer starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // -1 sends no body when the range starts at the end; otherwise the length is what
            // remains, 20 - 10 = 10 for a resume from byte 10.
            exchange.sendResponseHeaders(range == null ? 200 : 206, from == body.length ? -1 : body.length - from);
            OutputStream out = exchange.getResponseBody();
            // pause - from is 10 bytes for the first answer and 0 for a ranged one.
            int pause = from == 0 ? 10 : from;
            out.write(body, from, pause - from);
            out.flush();
            if (from == 0) {
                await(firstRest, 5000);
            } else if (from < body.length) {
                // Lets the test know the resumed request has arrived before the handler holds it.
                secondAsked.countDown();
                await(secondRest, 5000);
            }
            out.write(body, pause, body.length - pause);
            out.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(app);
        ContentValues values = new ContentValues();
        values.put(Downloads.Impl.COLUMN_URI, "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        values.put(Downloads.Impl.COLUMN_FILE_NAME_HINT, "game.apk");
        long id = manager.start(values);
        File file = new File(app.getCacheDir(), "game.apk");
        // Polls for up to about five seconds until the first 10 bytes are in the file, which means
        // the first answer is waiting on its latch.
        for (int i = 0; i < 100 && file.length() < 10; i++) {
            Thread.sleep(50);
        }

        manager.pause(id);
        manager.resume(id);
        // Waits for the resumed request to reach the server, then gives it time to settle before
        // the old run is let go.
        await(secondAsked, 1000);
        Thread.sleep(300);
        // Releases the first answer's last 10 bytes while the resumed answer is still held back,
        // which is the race under test.
        firstRest.countDown();
        Thread.sleep(300);
        secondRest.countDown();
        for (int i = 0; i < 100 && !Downloads.Impl.isStatusSuccess(status(manager, id)); i++) {
            Thread.sleep(50);
        }
        // An extra wait, so that a late write from the old run would show in the file before it is
        // read.
        Thread.sleep(300);

        assertEquals(Downloads.Impl.STATUS_SUCCESS, status(manager, id));
        assertEquals(new String(body), new String(Files.readAllBytes(file.toPath())));
    }

    private static int status(DownloadManager manager, long id) {
        // Reads the row for this id from the manager's download table and assumes that row exists.
        return manager.queryDownloads(Downloads.Impl._ID + "=?", new String[]{String.valueOf(id)}, null).get(0).getStatus();
    }
}
