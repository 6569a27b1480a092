/*
 * Checks that HttpClientManager's asynchronous GET calls its callback for each outcome, using a
 * MockWebServer on loopback. The getAsync helper turns the callback into a blocking call by
 * waiting on a latch. The test checks a normal 200 answer, a body cut off partway through, and a
 * server that has been shut down. Both failures should report HttpClientManager.errorCode as the
 * status.
 */
package net.jalvovia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {

    private static HttpResult getAsync(String url) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<HttpResult> answer = new AtomicReference<>();
        // The callback stores the result before counting down, so the result is set by the time
        // await returns; the last argument is passed as "".
        HttpClientManager.getInstance().getAsync(url, null, result -> {
            answer.set(result);
            done.countDown();
        }, "");
        // A callback that never fires makes the test fail after 10 s instead of returning null.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer.get();
    }

    @Test
    public void anAnswerAndAFailureBothReachTheCallbackAlsoWhenTheBodyIsCutOff() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(200).setBody("keys"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/config").toString();

        HttpResult ok = getAsync(url);
        assertEquals(200, ok.getStatusCode());
        assertEquals("keys", ok.getBody());
        // takeRequest confirms that the client sent the request to the path it was given.
        assertEquals("/config", server.takeRequest().getPath());

        // A 65536-character body makes it likely that headers are sent before the disconnect, so
        // the cut happens while the body is being read.
        server.enqueue(new MockResponse().setBody(new String(new char[65536]).replace('\0', 'k'))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // A cut-off body has to come back as errorCode rather than a partial 200 answer.
        assertEquals(HttpClientManager.errorCode, getAsync(url).getStatusCode());

        server.shutdown();
        // After shutdown nothing is listening on the port, so the connection itself fails.
        HttpResult failed = getAsync(url);
        assertEquals(HttpClientManager.errorCode, failed.getStatusCode());
    }
}
