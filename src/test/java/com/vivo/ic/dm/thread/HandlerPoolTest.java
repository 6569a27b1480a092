/*
 * Checks that HandlerPool.post4 runs every task posted under one name on a single thread carrying
 * that name. Two tasks posted under probe record their thread; both must run within five seconds,
 * the first on a thread named probe and the second on that same thread.
 */
package com.vivo.ic.dm.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HandlerPoolTest {

    @Test
    public void tasksPostedUnderOneNameRunOnThatNamedThread() throws Exception {
        final Thread[] threads = new Thread[2];
        final CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            HandlerPool.getInstance().post4(() -> {
                threads[index] = Thread.currentThread();
                done.countDown();
            }, "probe");
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("probe", threads[0].getName());
        assertSame(threads[0], threads[1]);
    }
}
