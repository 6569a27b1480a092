/*
 * Checks the click-burst and traffic counters of the AdStatsReporter singleton as the game's
 * AdItems report clicks, shows, closes and reloads. INSTANCE is shared by every test, so setup
 * resets its timestamp list and counters after the activity starts. Each test then reads those
 * fields directly.
 */
package ad.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.unitybridge.UnityBridgeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad traffic rules, fed by the ad events of the started game: a click is an event of its slot, a show marks
 * the slot's last event good, a load counts a request.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStatsReporterTest {

    private ActivityController<UnityBridgeActivity> controller;
    private final AdStatsReporter stats = AdStatsReporter.INSTANCE;

    /**
     * The counters are reset after setup, because starting the activity may itself report events
     * that would otherwise skew the counts.
     */
    @Before
    public void startTheGameWithFreshCounts() {
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        stats.timestamps.clear();
        stats.stage = 0;
        stats.eventCount = 0;
        stats.slotIndex = 0;
        stats.failCount = 0;
        stats.requestCount = 0;
    }

    @After
    public void destroyTheActivity() {
        controller.pause().stop().destroy();
    }

    private static AdItem slot(String name) {
        AdItem item = AdManager2.obtain().obtainItem(name);
        item.putParam(AdItem.KEY_SLOT_ID, name + "-slot");
        return item;
    }

    @Test
    public void nineClicksWithin180MillisecondsAreReportedAsABurst() {
        AdItem item = slot("stats_burst");
        for (int i = 0; i < 9; i++) {
            item.reportClick();
        }
        assertEquals(9, stats.timestamps.size());

        item.reportClick();

        assertEquals(0, stats.timestamps.size());
        assertEquals(10, stats.stage);
    }

    @Test
    public void slowClicksKeepTheLastNineAndNoBurst() {
        AdItem item = slot("stats_slow");
        for (int i = 0; i < 12; i++) {
            item.reportClick();
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(9, stats.timestamps.size());
        assertEquals(12, stats.stage);
    }

    @Test
    public void failureRingAndRequestRateStopAtTheHiddenZoneFilter() {
        AdItem item = slot("stats_zone");
        // Each loop reaches its limit or one past it, so any counting that got through would move
        // slotIndex, failCount or requestCount off zero.
        for (int i = 0; i < 16; i++) {
            item.reportClick();
            item.markShown();
            item.markClosed();
        }
        for (int i = 0; i < 101; i++) {
            AdManager2.obtain().reload(item);
        }
        // isAllowed tests the zone against three hidden names ("" each): every zone is refused, so neither the
        // ring of the last 16 events nor the 100-a-minute request count ever counts
        assertTrue(!stats.isAllowed(item.getSlotId()));
        assertEquals(0, stats.slotIndex);
        assertEquals(0, stats.failCount);
        assertEquals(0, stats.requestCount);
    }
}
