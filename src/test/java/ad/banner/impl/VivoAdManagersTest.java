/*
 * Robolectric tests that run the ad managers directly against the started UnityBridgeActivity.
 * Each test creates a slot with a slot id and type "ad", calls the manager's load and open
 * methods, idles the main looper (or advances it by set times) and checks the slot state, the
 * container's children, the tags and records that AdResults collected and the messages sent to
 * UnityPlayer. Banner, reward, message, card-template and splash flows are covered, including
 * failure without a slot id and a reward denied when the video is left early.
 */
package ad.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdResults;
import ads.nativead.view.NativeAdCardView;
import ads.nativeview.NativeAdManager;
import app.ads.init.AdSdkInitializer;
import app.cdkey.ui.ItemRecord;
import com.game.unitybridge.UnityBridgeActivity;
import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ad network's managers past the type dispatch (which stops on hidden type names), on the started game
 * activity: each load is answered by the ad SDK stand-in's placeholder ad, and the show, click and close reach
 * the game the way the activity passes them to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdManagersTest {

    private ActivityController<UnityBridgeActivity> controller;
    private AdResults results;

    @Before
    public void startTheGame() {
        // Clears the messages recorded by earlier tests, so each test counts from zero.
        UnityPlayer.clearMessages();
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        // Collects the tags and records the activity sends; stopped again after each test.
        results = AdResults.listen();
    }

    @After
    public void destroyTheActivity() {
        results.stop();
        controller.pause().stop().destroy();
    }

    /**
     * An empty slotId is how a test makes a load fail.
     */
    private static AdItem slot(String name, String slotId) {
        AdItem item = AdManager2.obtain().obtainItem(name);
        item.putParam(AdItem.KEY_SLOT_ID, slotId);
        item.putParam(AdItem.KEY_TYPE, "ad");
        return item;
    }

    /**
     * Moves the main looper's clock forward and runs what falls due, for timed steps such as video
     * length and splash delay.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void bannerShowClickAndCloseReachUnity() {
        AdItem item = slot("banner_home", "banner-slot");
        BannerAdManager manager = new BannerAdManager();
        manager.loadBanner(item);
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isAdReady("banner_home"));

        manager.openBanner(item, AdManager2.obtain());
        ShadowLooper.idleMainLooper();
        FrameLayout container = AdManager2.obtain().getLayoutByName("banner_home");
        PlaceholderAdView banner = (PlaceholderAdView) container.getChildAt(0);
        // One show gives tag 20 with arguments false and the slot name, and one message to
        // UnityPlayer.
        assertEquals(Arrays.asList(20), results.tags());
        assertEquals(Arrays.asList(false, "banner_home"), Arrays.asList(results.tagged.get(0).getArgs()));
        assertEquals(1, UnityPlayer.sentMessages().size());

        banner.performClick();
        banner.getCloseButton().performClick();

        assertEquals(0, container.getChildCount());
        // Click and close add two records: the click with size 0, then a result of size 3, level 0
        // and the slot name.
        assertEquals(2, results.records.size());
        ItemRecord click = results.records.get(0);
        ItemRecord result = results.records.get(1);
        assertEquals(0, click.getSize());
        assertEquals(3, result.getSize());
        assertEquals(0, result.getLevel());
        assertEquals("banner_home", result.getName());
        // show, click, and the result's two messages
        assertEquals(4, UnityPlayer.sentMessages().size());
        assertEquals(AdItem.STATE_CLOSED, item.getState());
    }

    @Test
    public void bannerFailsWithoutASlotIdAndAnOpenWithoutALoadFails() {
        AdItem item = slot("banner_unset", "");
        // Opening before any load, then loading with an empty slot id, leaves the slot failed with
        // one record at level 1.
        AdManager2.obtain().openAd("banner_unset", null);
        new BannerAdManager().loadBanner(item);
        ShadowLooper.idleMainLooper();

        assertEquals(AdItem.STATE_FAILED, item.getState());
        assertEquals(1, results.records.size());
        assertEquals(1, results.records.get(0).getLevel());

        AdItem other = slot("banner_never_loaded", "slot");
        // The open of a never-loaded slot fails at once, with no looper idle.
        new BannerAdManager().openBanner(other, AdManager2.obtain());
        assertEquals(AdItem.STATE_FAILED, other.getState());
    }

    @Test
    public void rewardIsDueOnlyWhenTheVideoPlayedToItsEnd() {
        AdItem item = slot("reward_revive", "reward-slot");
        RewardAdController rewards = new RewardAdController();
        rewards.loadAd(item);
        ShadowLooper.idleMainLooper();
        rewards.playAd(item, AdManager2.obtain());
        ShadowLooper.idleMainLooper();

        // A reward show carries true as its first argument, where the banner show carried false.
        assertEquals(Arrays.asList(true, "reward_revive"), Arrays.asList(results.tagged.get(0).getArgs()));
        assertTrue(rewards.isPlayable());
        // Cancelling after the full video length gives a level-0 record, which the test name ties
        // to a due reward.
        idle(UnifiedVivoRewardVideoAd.VIDEO_MILLIS);
        Dialog video = ShadowDialog.getLatestDialog();
        video.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(rewards.isPlayable());
        assertEquals(0, results.records.get(0).getLevel());

        rewards.loadAd(item);
        ShadowLooper.idleMainLooper();
        rewards.playAd(item, AdManager2.obtain());
        ShadowLooper.idleMainLooper();
        // Cancelling halfway gives level 1, no reward.
        idle(UnifiedVivoRewardVideoAd.VIDEO_MILLIS / 2);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.records.get(1).getLevel());
    }

    @Test
    public void messageAdResultsGoToTheGameAndItsCloseFreesTheViewAndLoadsAgain() throws Exception {
        AdItem item = slot("msg_pause", "msg-slot");
        item.putParam(AdItem.KEY_MSG, "1");
        VivoNativeAdManager manager = new VivoNativeAdManager();
        manager.loadMsg(item);
        ShadowLooper.idleMainLooper();
        assertTrue(item.isReady());
        assertNotNull(AdManager2.obtain().getAdInstance(item));

        manager.openSplash(item, AdManager2.obtain());
        ShadowLooper.idleMainLooper();
        View expressView = manager.showingView;
        // The express view goes into the container named by the slot id "msg-slot", not by the
        // slot name.
        assertEquals(AdManager2.obtain().getLayoutByName("msg-slot"), expressView.getParent());
        assertEquals(Arrays.asList(20, 21), results.tags());
        // The second tag's first argument is a JSON string whose event is "SHOWN".
        assertEquals("SHOWN", new JSONObject((String) results.tagged.get(1).getArgs()[0]).getString("event"));

        ((PlaceholderAdView) ((ViewGroup) expressView).getChildAt(0)).getCloseButton().performClick();
        assertNull(manager.showingView);
        assertNull(manager.mNativeViews.get(item.getAdId()));
        assertEquals(0, ((ViewGroup) expressView).getChildCount());
        assertEquals(Arrays.asList(20, 21, 21), results.tags());
        assertEquals("CLOSE", new JSONObject((String) results.tagged.get(2).getArgs()[0]).getString("event"));

        ShadowLooper.idleMainLooper();
        // Only after idling is the slot loading again.
        assertEquals(AdItem.STATE_LOADING, item.getState());
    }

    @Test
    public void aLoadedExpressAdOpensInItsSlotsTemplateWhichTheBinderPutsItInto() {
        AdItem item = slot("msg_card", "card-slot");
        item.putParam(AdItem.KEY_TEMPLATE, NativeAdManager.TEMPLATE_CARD);
        VivoNativeAdManager manager = new VivoNativeAdManager();
        manager.loadMsg(item);
        ShadowLooper.idleMainLooper();

        controller.get().openAd("msg_card");
        ShadowLooper.idleMainLooper();

        View expressView = manager.showingView;
        // The template is the express view's grandparent; a card template gives NativeAdCardView.
        ViewGroup template = (ViewGroup) ((View) expressView.getParent()).getParent();
        assertTrue(template instanceof NativeAdCardView);
        assertEquals(item.getAdId(), manager.showAdId);
        assertEquals(AdItem.STATE_SHOWING, item.getState());
        // The binder's view is the holder the express view sits in.
        assertEquals(expressView.getParent(), manager.mViewBinder.getView());

        // Closing from the game detaches the whole template and records level 0.
        controller.get().closeAd("msg_card");
        ShadowLooper.idleMainLooper();
        assertNull(template.getParent());
        assertNull(manager.showingView);
        assertEquals(0, results.records.get(0).getLevel());
    }

    @Test
    public void splashWaitsThreeSecondsAfterTheSdkStartThenShowsUntilItsTimeIsOver() {
        AdItem item = slot("splash_open", "splash-slot");
        // Splash loading runs through CurrentProcessNameProvider as it stands.
        CurrentProcessNameProvider splash = new CurrentProcessNameProvider();
        splash.loadSplash("splash-slot", item, AdManager2.obtain());
        ShadowLooper.idleMainLooper();
        // Waits the three seconds after which the splash is shown.
        idle(3000);

        // The splash sits in the container named "".
        FrameLayout container = AdManager2.obtain().getLayoutByName("");
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList(20), results.tags());

        // Once SHOW_MILLIS passes, the splash is removed, the slot is closed and level 0 is
        // recorded.
        idle(UnifiedVivoSplashAd.SHOW_MILLIS);
        assertEquals(0, container.getChildCount());
        assertEquals(AdItem.STATE_CLOSED, item.getState());
        assertEquals(0, results.records.get(0).getLevel());
    }

    @Test
    public void aSplashOpenedAfterTheSdkStartedLoadsAtOnce() {
        // Fully qualified because ad.nativead.AdManager2 is imported under the same simple name.
        ad.banner.impl.AdManager2 ads = ad.banner.impl.AdManager2.getInstance();
        ads.init();
        // The SDK is started before the splash opens, so the load is expected to begin at once.
        AdSdkInitializer.getInstance().init(controller.get().getApplication(), "media-id");
        ShadowLooper.idleMainLooper();
        AdItem item = slot("splash_open", "splash-slot");
        item.putParam(AdItem.KEY_TYPE, "");
        ads.openSplash(item, "");
        ShadowLooper.idleMainLooper();
        idle(3000);

        // After the three seconds the slot is ready.
        assertEquals(AdItem.STATE_READY, item.getState());
    }

    @Test
    public void aSplashWithoutAnItemShowsTheSdksAdInTheSplashContainer() {
        // With neither item nor host, the splash still shows in the "" container and leaves after
        // its time.
        new CurrentProcessNameProvider().loadSplash("splash-slot", null, null);
        ShadowLooper.idleMainLooper();
        idle(3000);

        FrameLayout container = AdManager2.obtain().getLayoutByName("");
        assertEquals(1, container.getChildCount());
        idle(UnifiedVivoSplashAd.SHOW_MILLIS);
        assertEquals(0, container.getChildCount());
    }
}
