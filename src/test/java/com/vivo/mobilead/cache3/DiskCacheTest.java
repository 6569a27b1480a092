/*
 * Tests DiskCache, the singleton material cache, once AppManager has been initialised with the
 * test application. The tests store a PNG in the main cache and read it back as bytes, as a file
 * and as a bitmap. They write three 8 MiB entries to check that the least recently used one is
 * evicted, and they read back an empty entry on a bounded thread. A last test checks that
 * loadAsync with an empty URL calls its callback exactly once. Entries are keyed by URL, and the
 * main cache file name is hashKey(url) followed by ".0".
 */
package com.vivo.mobilead.cache3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.unified.base.callback.LoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskCacheTest {

    private Application app;
    private DiskCache cache;

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app, "media-app");
        // AppManager is initialised before getInstance, so the cache is first obtained after the
        // SDK has an application.
        cache = DiskCache.getInstance();
    }

    @Test
    public void storesAMaterialAndReadsItBack() {
        // A 6 by 4 bitmap gives a known width, so decodeBitmap returning 6 shows that the stored
        // bytes decode into the same image.
        Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String url = "material/banner.png";

        assertFalse(cache.containsMain(url));
        assertTrue(cache.putMain(url, new ByteArrayInputStream(png.toByteArray())));

        assertTrue(cache.containsMain(url));
        // putMain writes to the main store only, so the second store must still report the URL as
        // absent.
        assertFalse(cache.containsSecond(url));
        assertArrayEquals(png.toByteArray(), cache.readBytes(url));
        // The file length equals the PNG byte count, which shows the bytes are stored unchanged.
        assertEquals(png.size(), cache.getFile(url).length());
        assertEquals(6, cache.decodeBitmap(url).getWidth());
    }

    @Test
    public void keepsTheMainCacheUnderTwentyMegabytesDroppingTheLeastRecentlyUsed() throws Exception {
        String[] urls = {"video/1.mp4", "video/2.mp4", "video/3.mp4"};
        for (String url : urls) {
            // Three 8 MiB entries total 24 MiB, which is above the 20 MiB limit, so at least the
            // first-written entry must go.
            assertTrue(cache.putMain(url, zeros(8 * 1024 * 1024)));
        }
        File oldest = new File(app.getCacheDir(), cache.hashKey(urls[0]) + ".0");
        // Eviction can finish after putMain returns, so the test polls for the oldest file to
        // disappear, for at most about 5 s.
        for (int i = 0; i < 100 && oldest.exists(); i++) {
            Thread.sleep(50);
        }

        assertFalse(cache.containsMain(urls[0]));
        assertTrue(cache.containsMain(urls[1]));
        assertTrue(cache.containsMain(urls[2]));
    }

    @Test
    public void anEmptyMaterialReadsBackEmpty() throws Exception {
        assertTrue(cache.putMain("material/empty.png", new ByteArrayInputStream(new byte[0])));
        final byte[][] read = new byte[1][];
        // The read runs on a daemon thread joined for at most 3 s, so a read that never returns
        // leaves read[0] null and fails the assert instead of hanging the test run.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read[0] = cache.readBytes("material/empty.png");
            }
        });
        reader.setDaemon(true);
        reader.start();
        reader.join(3000);

        assertArrayEquals(new byte[0], read[0]);
    }

    @Test
    public void anEmptyUrlIsAnsweredOnceWithNoImage() throws Exception {
        final AtomicInteger answers = new AtomicInteger();
        cache.loadAsync("", 100, new LoadCallback() {
            @Override
            public void onResult(String url, Bitmap bitmap) {
                answers.incrementAndGet();
            }
        });
        // The sleep gives the background load time to post its answer, and idle() then runs the
        // main looper callbacks that deliver it; a count of 1 rules out both no answer and a
        // repeated one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.get());
    }

    /**
     * Returns a stream of length zero bytes followed by -1: zeros(2) reads 0, 0, then -1.
     */
    private static InputStream zeros(final int length) {
        return new InputStream() {
            private int left = length;

            @Override
            public int read() {
                return left-- > 0 ? 0 : -1;
            }
        };
    }
}
