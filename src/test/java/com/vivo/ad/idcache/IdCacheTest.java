/*
 * Checks that the first IdCache.getDeviceId call on a fresh application returns an all-digit id,
 * and that IdStore then holds a last-updated time no earlier than the moment just before the call.
 */
package com.vivo.ad.idcache;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCacheTest {

    @Test
    public void theFirstRequestMakesANewIdAndStoresItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        // Taken before the call, so a stored time equal to or later than it shows the write came
        // from this request.
        long before = System.currentTimeMillis();
        String id = IdCache.getDeviceId(app);
        assertTrue(id, id.matches("[0-9]+"));
        assertTrue(IdStore.create(app, null).getLastUpdated() >= before);
    }
}
