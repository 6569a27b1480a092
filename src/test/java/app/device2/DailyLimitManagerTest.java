/*
 * Checks DailyLimitManager.checkLimit, which returns true when a pay of the given amount in fen
 * must be stopped, for tiers 7, 12, 16 and 18 set directly after loadPrefs.
 */
package app.device2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The minors' spending limit by age group: per pay and per month, in fen. */
@RunWith(RobolectricTestRunner.class)
public class DailyLimitManagerTest {

    @Test
    public void minorsAreLimitedByAgeGroupAndAdultsAreNot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("splash_debug_only", "true");
        DailyLimitManager limit = new DailyLimitManager();
        limit.loadPrefs("limit_test");

        limit.tier = 7;
        assertTrue(limit.checkLimit(100));
        limit.tier = 12;
        // Tier 12 allows 5000 at once but stops 5001; with 16000 already spent, 5000 more is
        // stopped.
        assertFalse(limit.checkLimit(5000));
        assertTrue(limit.checkLimit(5001));
        limit.dailyTotal = 16000;
        assertTrue(limit.checkLimit(5000));
        limit.tier = 16;
        assertFalse(limit.checkLimit(10000));
        limit.dailyTotal = 35000;
        // Tier 16 allows 10000 alone but not on top of 35000; tier 18 is not limited.
        assertTrue(limit.checkLimit(10000));
        limit.tier = 18;
        assertFalse(limit.checkLimit(1000000));
    }
}
