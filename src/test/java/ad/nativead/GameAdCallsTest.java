/*
 * Calls the ad methods the game uses on UnityBridgeActivity and checks their effect on
 * AdManager2's items, the hide flag, the level gate and the web-game launch. Type dispatch refuses
 * every type, so items are created and left LOADING, but nothing is ready, shown or reported to
 * AdResults or Unity. Setup clears Unity's messages before the activity starts and registers the
 * listener after; teardown unregisters it before destroying the activity.
 */
package ad.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.init.AdSdkInitializer;
import com.game.unitybridge.UnityBridgeActivity;
import com.transition.TransitionActivity;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The game's ad calls, made on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameAdCallsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    private AdResults results;

    @Before
    public void startTheGame() {
        UnityPlayer.clearMessages();
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
        results = AdResults.listen();
    }

    @After
    public void destroyTheActivity() {
        results.stop();
        controller.pause().stop().destroy();
    }

    @Test
    public void openAndCloseReachTheAdapterAndStopAtTheHiddenTypeNames() {
        assertTrue(AdSdkInitializer.getInstance().isInitSuccess());

        activity.openAd("stage_end", 3, 1, 10, 20);
        activity.openAd("pause_menu");
        activity.showMsgAD("home_msg", "top");
        activity.openYsAd("level_native", 1, 0, 5, 6);
        ShadowLooper.idleMainLooper();

        // Every entry point, including showMsgAD and openYsAd, leaves its item LOADING with no
        // ready ad and nothing to fetch.
        for (String position : new String[]{"stage_end", "pause_menu", "home_msg", "level_native"}) {
            AdItem item = AdManager2.obtain().findItem(position);
            assertEquals(position, AdItem.STATE_LOADING, item.getState());
            assertFalse(activity.isAdReady(position));
            assertNull(AdManager2.obtain().fetchAd(position));
        }
        // Numeric arguments are kept as strings on the item: game type 3 becomes "3" and x 10
        // becomes "10".
        assertEquals("3", activity.getAdPositionParam("stage_end", AdItem.KEY_GAME_TYPE));
        assertFalse(activity.isAdTypeExist("4"));
        assertEquals("10", activity.getAdPositionParam("stage_end", AdItem.KEY_X));

        // Closing an item that never showed leaves it LOADING with banner height 0, and nothing
        // reaches the records, tagged results or Unity.
        activity.closeAd("stage_end");
        activity.closeMSGAD("home_msg");
        ShadowLooper.idleMainLooper();

        assertEquals(AdItem.STATE_LOADING, AdManager2.obtain().findItem("stage_end").getState());
        assertEquals(0, activity.getBannerHeight("stage_end"));
        assertTrue(results.records.isEmpty());
        assertTrue(results.tagged.isEmpty());
        assertTrue(UnityPlayer.sentMessages().isEmpty());
    }

    @Test
    public void regainedFocusReloadsTheAdsThatWaitedTooLongUnlessAdsAreHidden() {
        AdItem stale = AdManager2.obtain().obtainItem("focus_stale");
        stale.markReady();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(AdController.AD_EXPIRY_MILLIS, TimeUnit.MILLISECONDS);
        AdItem fresh = AdManager2.obtain().obtainItem("focus_fresh");
        fresh.markReady();

        // With the hide flag set, regaining focus reloads nothing, so the stale item stays ready.
        activity.setHideAdFlag(1);
        activity.onWindowFocusChanged(true);
        assertTrue(stale.isReady());

        // With the flag cleared, only the item whose wait reached the expiry is reloaded. The
        // fresh item stays ready, and its age, measured on elapsedRealtime, stays under the limit.
        activity.setHideAdFlag(0);
        activity.onWindowFocusChanged(true);
        assertEquals(AdItem.STATE_LOADING, stale.getState());
        assertTrue(fresh.isReady());
        assertTrue(SystemClock.elapsedRealtime() - fresh.getReadyTime() < AdController.AD_EXPIRY_MILLIS);
    }

    @Test
    public void hideFlagHidesTheAdContainersAndTheLevelRuleAndWebGameFollowTheCalls() {
        // The hide flag toggles the visibility of AdManager2's ad containers: 1 gives GONE and 0
        // gives VISIBLE.
        FrameLayout container = AdManager2.obtain().getLayoutByName("hide_banner");
        activity.setHideAdFlag(1);
        assertEquals(View.GONE, container.getVisibility());
        activity.setHideAdFlag(0);
        assertEquals(View.VISIBLE, container.getVisibility());

        // An openLevel of "5" refuses level 4 and allows level 5. A name with no ad info is
        // refused at any level.
        AdManager2.obtain().addAdInfo("{\"name\":\"level_gate\",\"openLevel\":\"5\"}");
        assertFalse(activity.isAdBeOpenInLevel("level_gate", 4));
        assertTrue(activity.isAdBeOpenInLevel("level_gate", 5));
        assertFalse(activity.isAdBeOpenInLevel("unknown_gate", 9));

        // The launch starts TransitionActivity with exactly one extra, holding the given address;
        // the extra's key is not checked.
        activity.OpenWebGLGame("https://games.example/play");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransitionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().keySet().size() == 1
                && "https://games.example/play".equals(started.getExtras().get(started.getExtras().keySet().iterator().next())));
    }
}
