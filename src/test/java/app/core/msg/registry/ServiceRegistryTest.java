/*
 * Checks that once Robolectric has started the application, ServiceRegistry's storage is a
 * LifecycleForwarder and AnalyticsFacade's singleton holds that same application, showing startup
 * reached analytics through the lifecycle service.
 */
package app.core.msg.registry;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analytics.session.AnalyticsFacade;
import analytics.session.LifecycleForwarder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    @Test
    public void theStartReachesTheAnalyticsHubThroughTheLifecycleService() {
        assertTrue(ServiceRegistry.storage instanceof LifecycleForwarder);
        assertSame(RuntimeEnvironment.getApplication(), AnalyticsFacade.getInstance().getApplication());
    }
}
