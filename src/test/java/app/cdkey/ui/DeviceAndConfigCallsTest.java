/*
 * Checks the device ids, server URL building, remote module keys and safe screen rect that
 * UnityBridgeActivity gives the game. Each test uses a freshly started activity and destroys it
 * afterwards; the ids and module keys asserted live in DeviceInfoHelper and ConfigLoader rather
 * than in the activity.
 */
package app.cdkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.ad.config.ConfigLoader;

import com.device.info.DeviceInfoHelper;
import com.game.unitybridge.UnityBridgeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game's device and config calls, made on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndConfigCallsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;

    @Before
    public void startTheGame() {
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void destroyTheActivity() {
        controller.pause().stop().destroy();
    }

    @Test
    public void idsAreKeptAndTheDebugPageReplacesTheAnonymousId() {
        // The uuid is non-empty and the same on repeated calls, and the Android id is stable
        // across calls too.
        String uuid = activity.getUuid();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, activity.getUuid());
        assertEquals(activity.getAndroidId(), activity.getAndroidId());

        // Saving an anonymous id replaces what getAndroidId returns and is also stored as the user
        // id.
        DeviceInfoHelper.saveAnonId("typed-on-the-debug-page");

        assertEquals("typed-on-the-debug-page", activity.getAndroidId());
        assertEquals("typed-on-the-debug-page", DeviceInfoHelper.getStoredUserId());
    }

    @Test
    public void hostUrlTakesTheSchemeThatTheDomainTypeChose() {
        // Domain type 1 gives an https prefix and 0 gives http. A host that already carries a
        // scheme keeps it, and an empty host gives an empty result rather than a bare path.
        activity.setDomainType(1);
        assertEquals("https://game.example/path", activity.getHostUrl("game.example", "/path"));
        activity.setDomainType(0);
        assertEquals("http://game.example/path", activity.getHostUrl("game.example", "/path"));
        assertEquals("https://other.example/path", activity.getHostUrl("https://other.example", "/path"));
        assertEquals("", activity.getHostUrl("", "/path"));
    }

    @Test
    public void theRemoteKeyListNamesTheModules() throws Exception {
        // The key list "pay-social" is split at the dash into the modules pay and social. A name
        // not in the list, such as share, is reported as absent.
        ConfigLoader.addKeys("pay-social");

        assertTrue(activity.isExistModule("pay"));
        assertTrue(activity.isExistModule("social"));
        assertFalse(activity.isExistModule("share"));
        // The config string is JSON, and it gains a key for each added module.
        assertTrue(new JSONObject(activity.nativeGetConfigString()).has("social"));
    }

    @Test
    public void safeRectIsTheVisibleFrame() throws Exception {
        // The emulated screen has no cutout, and the safe rect has positive width and height.
        assertFalse(activity.checkHasCutout());
        JSONObject rect = new JSONObject(activity.getScreenSafeRect());
        assertTrue(rect.getInt("right") > rect.getInt("left"));
        assertTrue(rect.getInt("bottom") > rect.getInt("top"));
    }
}
