/*
 * Tests HttpDnsManager lookups of "localhost" without a real provider. readyManager joins a
 * manager's ConfigManager, ProviderParamBuilder, HttpRequestManager and DnsCache by hand and marks
 * it READY. Tests resolve with resolveIps or with resolveAsync and a Recorder. The cases are a
 * plain lookup, fallback after a provider that answers 500 from a MockWebServer, one trace event
 * per lookup to a collector, and refusal codes for a manager not ready, a bad host and a degraded
 * host.
 */
package com.vivo.httpdns.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequestManager;
import com.vivo.httpdns.model2.DnsCache;
import com.vivo.httpdns.params.ParamSource;
import com.vivo.httpdns.params.ProviderParamBuilder;
import com.vivo.httpdns.util.ProcessNameResolver;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpDnsManagerTest {

    private static final String[] LOCALHOST = {"127.0.0.1"};

    /**
     * HttpDnsManager.init stops at HttpDnsLog.init (a hidden separator), so the manager's parts are joined
     * here as InitTask joins them; only the process-name resolver that init would have made is supplied.
     */
    private static HttpDnsManager readyManager() {
        final Application app = RuntimeEnvironment.getApplication();
        // The anonymous subclass answers getNetworkInfo with a resolver built on the application.
        HttpDnsManager manager = new HttpDnsManager() {
            @Override
            public ProcessNameResolver getNetworkInfo() {
                return new ProcessNameResolver(app);
            }
        };
        manager.getConfigManager().init(app, null);
        Config config = manager.getConfigManager().getConfig();
        // The ParamSource that setStorage returns is handed to HttpRequestManager, so requests
        // read the same config.
        ParamSource storage = HttpDnsManager.setStorage(manager, new ProviderParamBuilder(app, null, config));
        HttpDnsManager.setHttpRequestManager(manager, new HttpRequestManager(config, storage));
        HttpDnsManager.setCacheManager(manager, new DnsCache(app, null, manager));
        // READY is set last, after every part is in place; a manager not ready fails lookups with
        // code 0.
        HttpDnsManager.setState(manager, HttpDnsManager.State.READY);
        return manager;
    }

    /** Records the codes an asynchronous lookup fails with, and the addresses it succeeds with. */
    private static class Recorder implements Callback<String[]> {
        /**
         * Count 1, released by either callback. Reading the fields after await sees what the
         * callback thread wrote, because CountDownLatch orders the countDown before await returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> failures = new ArrayList<>();
        String[] ips;

        @Override
        public void succeed(String[] result) {
            ips = result;
            done.countDown();
        }

        @Override
        public void failed(int code, String message) {
            failures.add(code);
            done.countDown();
        }
    }

    @Test
    public void resolvesAHostSynchronouslyThroughTheChain() {
        assertArrayEquals(LOCALHOST, readyManager().resolveIps("localhost", 14));
    }

    @Test
    public void resolvesAHostAsynchronouslyOnTheManagersQueue() throws Exception {
        Recorder recorder = new Recorder();
        readyManager().resolveAsync("localhost", recorder);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(LOCALHOST, recorder.ips);
    }

    @Test
    public void aFailedProviderFallsBackToTheSystemResolver() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            HttpDnsManager manager = readyManager();
            manager.getConfigManager().getConfig().setStrategy(2).setProvider(3).setScheme(0)
                    .setHttpServerIps("127.0.0.1:" + server.getPort());
            assertArrayEquals(LOCALHOST, manager.resolveIps("localhost", 14));
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void eachLookupReportsItsTraceToTheCollector() throws Exception {
        final List<String> events = new ArrayList<>();
        HttpDnsManager manager = readyManager();
        manager.setCollector(new BaseCollector() {
            @Override
            public void init(Context context) {
            }

            @Override
            public void onEvent(String event) {
                events.add(event);
            }
        });
        manager.resolveIps("localhost", 14);
        assertEquals(1, events.size());
        // The JSONObject constructor throws on text that isn't a JSON object, which makes the
        // event's format part of the check.
        new JSONObject(events.get(0));
    }

    @Test
    public void lookupsAreRefusedWhileNotReadyAndForBadOrDegradedHosts() {
        // The app's entry answers nothing while no manager is ready: its callers then use the system resolver.
        assertEquals(0, HttpDnsSDKService.getIpsByHostSync("", "localhost").length);
        Recorder notReady = new Recorder();
        new HttpDnsManager().resolveAsync("localhost", notReady);
        // Called only to show that a manager not ready accepts it without throwing; nothing is
        // asserted about it.
        new HttpDnsManager().preResolve("localhost");

        HttpDnsManager manager = readyManager();
        Recorder badHost = new Recorder();
        manager.resolveAsync("bad_host", badHost);
        // The filter marks localhost as degraded, so this lookup is refused with code 4, while
        // "bad_host" is refused with 3. None of these recorders is awaited, so the refusals must
        // arrive before resolveAsync returns.
        manager.setDegradationFilter(host -> host.equals("localhost"));
        Recorder degraded = new Recorder();
        manager.resolveAsync("localhost", degraded);
        assertEquals(List.of(0), notReady.failures);
        assertEquals(List.of(3), badHost.failures);
        assertEquals(List.of(4), degraded.failures);
    }
}
