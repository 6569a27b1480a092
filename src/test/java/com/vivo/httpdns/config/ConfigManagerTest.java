/*
 * Checks that a Config filled and committed with success through one ConfigManager persists. A new
 * ConfigManager initialised with the same context and name reads it back, and so does a Config
 * read directly from "httpdns_config_" plus that name. A manager initialised with another name
 * still reports strategy 0.
 */
package com.vivo.httpdns.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void aConfigThatWasFetchedIsReadBackAtTheNextInit() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager first = new ConfigManager(null);
        first.init(app, "app.one");
        // The server list is one comma-separated string with a space after the comma and comes
        // back as two trimmed entries. The whitelist's JSON array comes back as a List.
        first.getConfig().setStrategy(2).setProvider(3).setHttpServerIps("10.0.0.1:80, 10.0.0.2:80")
                .setWhiteList("[\"a.example\",\"b.example\"]").setAllowHttpOnly(true).success();

        ConfigManager next = new ConfigManager(null);
        next.init(app, "app.one");
        Config config = next.getConfig();
        assertEquals(2, config.getStrategy());
        assertEquals(3, config.getProvider());
        assertArrayEquals(new String[]{"10.0.0.1:80", "10.0.0.2:80"}, config.getServerIps(false));
        assertEquals(List.of("a.example", "b.example"), config.getWhiteList());
        assertEquals(true, config.isAllowHttpOnly());
        Config readOnItsOwn = new Config(app, "httpdns_config_app.one");
        readOnItsOwn.readAll();
        assertEquals(2, readOnItsOwn.getStrategy());

        ConfigManager otherApp = new ConfigManager(null);
        otherApp.init(app, "app.two");
        assertEquals(0, otherApp.getConfig().getStrategy());
    }
}
