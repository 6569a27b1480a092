/*
 * Runs ImageLoader's default instance beside a started game activity. One test serves a 4x4 PNG
 * from a local MockWebServer and finds no request, no callback and no pending callback. The other
 * seeds pathCache with a path whose file doesn't exist and checks that the error callback runs on
 * the main looper. Both sleep 300 ms for the loader's background work and then drain the main
 * looper before asserting.
 */
package app.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.game.unitybridge.UnityBridgeActivity;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The ad image cache asked for an image from a local server by the started game. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private ActivityController<UnityBridgeActivity> controller;
    private MockWebServer server;

    @Before
    public void startTheGameAndAnImageServer() throws Exception {
        // The started activity is the context passed to the loader. Teardown shuts the server down
        // before destroying the activity.
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
        controller.pause().stop().destroy();
    }

    @Test
    public void aFetchStopsAtTheHiddenPathSeparatorBeforeItIsSent() throws Exception {
        // A 4x4 ARGB bitmap is compressed to PNG at quality 100 into an okio Buffer, which becomes
        // the queued response body.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Buffer png = new Buffer();
        image.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.enqueue(new MockResponse().setBody(png));
        final List<String> answers = new ArrayList<>();
        String url = server.url("/ads/banner.png").toString();

        ImageLoader.getDefault().loadBitmap(controller.get(), url, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapLoaded(String path, Bitmap bitmap) {
                answers.add("bitmap");
            }

            @Override
            public void onError(String path, String error) {
                answers.add("error");
            }
        });
        // A fixed 300 ms wait gives the loader's background step time to run, and draining the
        // looper then delivers any posted callback. Work finishing later than that is not seen by
        // the assertions.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // the file name is cut after path.lastIndexOf("") + 1, past the end: substring throws before the URL is
        // registered as pending, so the error goes to no one and nothing is asked of the server
        assertEquals(0, server.getRequestCount());
        assertTrue(answers.isEmpty());
        assertTrue(ImageLoader.getDefault().pendingCallbacks.isEmpty());
    }

    @Test
    public void aCachedImageWhoseFileIsGoneIsAnsweredOnTheMainThread() throws Exception {
        final List<Boolean> errorsOnTheMainThread = new ArrayList<>();
        String url = "https://example.invalid/gone.png";
        // The cache entry points at gone.png in the cache directory, which this test never
        // creates, so the lookup finds a path but no file.
        ImageLoader.getDefault().pathCache.put(url, new File(controller.get().getCacheDir(), "gone.png").getPath());

        ImageLoader.getDefault().loadFromCache(url, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapLoaded(String path, Bitmap bitmap) {
            }

            @Override
            public void onError(String path, String error) {
                errorsOnTheMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        // Exactly one error callback, and it ran with the main looper as the current looper.
        assertEquals(Arrays.asList(true), errorsOnTheMainThread);
    }
}
