/*
 * Stores one locally made device id through DeviceIdManager2 after the anti-fraud SDK has been
 * initialised, then reads it back through every lookup the test uses. The context id, the any-id
 * lookup and the older DeviceIdManager all return the stored value, since no server id was set.
 * The directory store returns null, and the collected device info carries no local-id error
 * marker.
 */
package com.vivo.mobilead.antifraud.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vivo.mobilead.antifraud.VivoAntiFraud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdManagerTest {

    @Test
    public void storesTheIdLocallyAndFallsBackToItWithoutAServerId() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialisation runs before storeAll, so the id managers are used only after the SDK has
        // its application and option.
        VivoAntiFraud.init(app, new VivoAntiFraud.VivoOption("media", "app", "key", "", 1000, false, false, null), null);

        DeviceIdManager2.getInstance().storeAll("local-id");

        assertEquals("local-id", DeviceIdManager2.getInstance().getContextId());
        assertEquals("local-id", DeviceIdManager2.getInstance().getAnyId());
        assertEquals("local-id", DeviceIdManager.getInstance().getDeviceId());
        // DirFileSource.ROOT_DIRS is empty, so the directory store has no file to keep the id in
        assertNull(DeviceIdManager2.getInstance().getDirId());
        // collect(0) returns text, and the check passes only while reading the local id adds no
        // "localIdError" entry to it.
        assertFalse(DeviceInfoCollector.getInstance().collect(0).contains("localIdError"));
    }
}
