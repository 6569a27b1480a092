/*
 * Drives the started game activity's analytics calls under Robolectric and checks where they
 * arrive: the listener set on the AnalyticsManager singleton, the record count of the EventCache
 * database, and the messages kept by UnityPlayer. Setup clears the Unity messages, builds the
 * activity, initialises the event database and attaches a listener that appends to this test's
 * list; teardown detaches it before the activity is destroyed. Record counts are compared with the
 * count read at the start of each test, so rows left by earlier tests don't affect the result.
 */
package app.cdkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.session.AnalyticsManager;
import analytics.session.SessionTimer;
import app.db.EventCache;

import com.game.unitybridge.UnityBridgeActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The game's analytics calls, made on the started game activity. No hub plugin loads (their asset list is
 * hidden), so what is seen is the way on: the analytics facade's stats engine, its listener (where the
 * attribution plugin listens) and the local pipeline's event database.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsCallsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    /**
     * Strings the manager's listener receives, in arrival order; setup installs its add method as
     * the listener.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startTheGame() {
        // UnityPlayer keeps sent messages in a static list, so it is emptied first and message
        // indices in a test count from this point.
        UnityPlayer.clearMessages();
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
        // Runs after setup with the application context, so countRecords and the stores made by
        // the calls below have a database to work on.
        EventCache.getInstance().initDatabases(RuntimeEnvironment.getApplication());
        AnalyticsManager.getManager().setListener(heard::add);
    }

    @After
    public void destroyTheActivity() {
        // The listener is cleared before pause, stop and destroy, so nothing those lifecycle steps
        // or later tests raise lands in this instance's list.
        AnalyticsManager.getManager().setListener(null);
        controller.pause().stop().destroy();
    }

    @Test
    public void aCustomEventReachesTheStatsEngineAndIsStored() {
        int stored = EventCache.getInstance().countRecords();

        activity.TJCustomEvent("shop_open", "sword");

        // Only the event name reaches the listener, not the second argument, and one call adds
        // exactly one record.
        assertEquals(Arrays.asList("shop_open"), heard);
        assertEquals(stored + 1, EventCache.getInstance().countRecords());
    }

    @Test
    public void levelStartFinishAndFailAreCountedAndStored() {
        int stored = EventCache.getInstance().countRecords();

        activity.startLevel("1-1");
        activity.finishLevel("1-1", "forest");
        activity.failLevel("1-2", "cave");
        // Main-looper work is drained first; then the three calls give the level ids "1-1", "1-1",
        // "1-2" to the listener and three more records.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("1-1", "1-1", "1-2"), heard);
        assertEquals(stored + 3, EventCache.getInstance().countRecords());
    }

    @Test
    public void userDataIsKeptAndAnsweredAndTheGameNameAsksForTheScene() {
        activity.reportUserData("{\"vip\":3}");
        activity.getReportUserData();
        activity.setGameName("wdxxjy");
        // Each message is a String array whose index 2 is the payload: the stored JSON followed by
        // '#', then '#' followed by the same JSON, then an empty payload for the scene request.
        ShadowLooper.idleMainLooper();

        List<String[]> messages = UnityPlayer.sentMessages();
        assertEquals(3, messages.size());
        assertTrue(messages.get(0)[2], messages.get(0)[2].startsWith("{\"vip\":3}#"));
        assertTrue(messages.get(1)[2], messages.get(1)[2].endsWith("#{\"vip\":3}"));
        assertEquals("", messages.get(2)[2]);
    }

    @Test
    public void theSessionTimerCountsTheSecondsInFrontAndTheNextStartGoesOnFromTheStoredTotal() {
        SessionTimer timer = AnalyticsManager.getManager().sessions.get(0);
        long before = timer.sessionSeconds;

        // Advancing the shadow clock by 5 s before pause and resume makes the first timer add
        // exactly those 5 seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        controller.pause();
        controller.resume();

        assertEquals(before + 5, timer.sessionSeconds);
        // Running init again rebuilds the session list, and the new first timer must start from
        // the old timer's stored totalSeconds.
        AnalyticsManager.getManager().init();
        assertEquals(timer.totalSeconds, AnalyticsManager.getManager().sessions.get(0).totalSeconds);
    }
}
