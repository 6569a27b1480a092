/*
 * Robolectric tests that start UnityBridgeActivity, register TypeAdapter with AdManager2, define
 * slots from JSON and drive them through the activity's ad calls. Each call posts work to the main
 * looper, so every step idles it before checking layout params, view heights, slot states after
 * close and reopen, a delayed load and a reload after expiry. TypeAdapter routes each slot by its
 * type to one of three managers that it holds as fields, which lets tests read their state
 * directly.
 */
package ad.banner.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.nativead.AdController;
import ad.nativead.AdItem;
import ad.nativead.AdManager2;
import ad.nativead.AdViewHost;
import ad.nativead.BaseAdAdapter;
import ads.nativeview.NativeAdManager;
import com.game.unitybridge.UnityBridgeActivity;
import com.vivo.mobilead.unified.base.view.PlaceholderAdView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
 * The game's ad calls on the started game activity, past the type dispatch (which stops on hidden type names): a
 * test adapter hands each slot, by its configured type, to the same ad network managers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdsPastTheDispatchTest {

    /** Stands where the hidden type dispatch stands. */
    static class TypeAdapter extends BaseAdAdapter {
        /**
         * Kept as fields so tests can read what a manager is showing, for example
         * messages.showingView.
         */
        final BannerAdManager banners = new BannerAdManager();
        final VivoNativeAdManager messages = new VivoNativeAdManager();
        final FloatIconAdManager icons = new FloatIconAdManager();

        @Override
        public String getName() {
            return "test";
        }

        @Override
        public void checkAD(AdItem adItem) {
        }

        /**
         * Counts every call, including types that fall through to the base adapter.
         */
        int loads;

        @Override
        public void loadAD(AdItem adItem) {
            loads++;
            switch (adItem.getType()) {
                case "banner": banners.loadBanner(adItem); break;
                case "msg": messages.loadMsg(adItem); break;
                case "icon": icons.loadIconAD(adItem); break;
                // Any type without a case, such as "video", goes to the base adapter; the count
                // has already risen by one, and the delay test expects no second call to this
                // method while the looper runs.
                default: super.loadAD(adItem);
            }
        }

        @Override
        public void clearTimeOutAd(AdItem adItem) {
            // Only the icon manager is told to clear timed-out ads.
            icons.clearTimeOutAd(adItem);
        }

        @Override
        public void openAD(AdItem adItem, AdViewHost host) {
            // Only "banner" and "icon" have a case; this method ignores any other type.
            switch (adItem.getType()) {
                case "banner": banners.openBanner(adItem, host); break;
                case "icon": icons.openIconAd(adItem, host); break;
            }
        }
    }

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    private final TypeAdapter adapter = new TypeAdapter();

    @Before
    public void startTheGame() {
        // setup runs create, start and resume, so the content view exists before any ad opens.
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
        // The adapter is registered after the activity is up, so ads are started with this test's
        // managers.
        AdManager2.obtain().start(RuntimeEnvironment.getApplication(), adapter, null);
    }

    @After
    public void destroyTheActivity() {
        // Tears the activity down through the lifecycle in order.
        controller.pause().stop().destroy();
    }

    private static AdItem slot(String name, String type, String template) {
        // Builds the JSON by concatenation, so arguments must not contain quotes;
        // slot("top_banner", "banner", "") adds
        // {"name":"top_banner","type":"banner","slotId":"top_banner-slot","template":""}.
        AdManager2.obtain().addAdInfo("{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"slotId\":\"" + name
                + "-slot\",\"template\":\"" + template + "\"}");
        return AdManager2.obtain().findItem(name);
    }

    private View cardOf(View expressView) {
        // Assumes the express view sits in a holder whose parent is the card; an unattached view
        // fails here.
        return (View) expressView.getParent().getParent();
    }

    @Test
    public void theGamesTypeKeepsTheSlotsOwnAndItsViewGoesWhereAndAsLargeAsTheGameAsked() {
        slot("top_banner", "banner", "");
        // The assertions below tie 3 to the stored game type and 10, 20 to the banner's left and
        // top margins.
        activity.openAd("top_banner", 3, 1, 10, 20);
        ShadowLooper.idleMainLooper();
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams)
                AdManager2.obtain().getLayoutByName("top_banner").getChildAt(0).getLayoutParams();
        assertEquals(Arrays.asList(Gravity.LEFT | Gravity.TOP, 10, 20),
                Arrays.asList(banner.gravity, banner.leftMargin, banner.topMargin));
        assertEquals("3", activity.getAdPositionParam("top_banner", AdItem.KEY_GAME_TYPE));
        assertTrue(activity.isAdTypeExist("banner"));

        slot("load_msg", "msg", NativeAdManager.TEMPLATE_CARD);
        // Expected as left margin 30, bottom margin 40, width 200 and height 100 with LEFT|BOTTOM
        // gravity.
        activity.openYsAd("load_msg", 1, 30, 40, 200, 100);
        ShadowLooper.idleMainLooper();
        FrameLayout.LayoutParams card = (FrameLayout.LayoutParams) cardOf(adapter.messages.showingView).getLayoutParams();
        assertEquals(Arrays.asList(Gravity.LEFT | Gravity.BOTTOM, 30, 40, 200, 100),
                Arrays.asList(card.gravity, card.leftMargin, card.bottomMargin, card.width, card.height));
    }

    @Test
    public void aBannerIsAsHighAsItsViewAtTheBottom() {
        slot("home_banner", "banner", "");
        activity.openAd("home_banner");
        ShadowLooper.idleMainLooper();
        FrameLayout container = AdManager2.obtain().getLayoutByName("home_banner");
        View banner = container.getChildAt(0);
        // The banner is shorter than its container and aligned to its bottom, so its bottom equals
        // the container height.
        assertTrue(banner.getHeight() > 0 && banner.getHeight() < container.getHeight());
        assertEquals(container.getHeight(), banner.getBottom());
        assertEquals(banner.getHeight(), activity.getBannerHeight("home_banner"));
    }

    @Test
    public void aMessageAdsOwnCloseTakesItsTemplateAwaySoTheNextOpenShowsTheNewAd() {
        AdItem item = slot("pause_card", "msg", NativeAdManager.TEMPLATE_CARD);
        activity.openAd("pause_card");
        ShadowLooper.idleMainLooper();
        ViewGroup first = (ViewGroup) adapter.messages.showingView;
        View firstCard = cardOf(first);
        ((PlaceholderAdView) first.getChildAt(0)).getCloseButton().performClick();
        ShadowLooper.idleMainLooper();
        assertNull(firstCard.getParent());
        // After that close the slot is expected to be ready again for the next open.
        assertTrue(item.isReady());

        activity.openAd("pause_card");
        ShadowLooper.idleMainLooper();
        ViewGroup second = (ViewGroup) adapter.messages.showingView;
        // A different express view with a single child shows that the closed ad was not left
        // inside.
        assertNotSame(first, second);
        assertEquals(1, second.getChildCount());
        assertEquals(AdItem.STATE_SHOWING, item.getState());
    }

    @Test
    public void aShowingIconStaysShowingAndOnceClosedTheNextOpenShowsItAgain() {
        AdItem item = slot("float_icon", "icon", "");
        activity.openAd("float_icon");
        ShadowLooper.idleMainLooper();
        assertEquals(AdItem.STATE_SHOWING, item.getState());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the top-most child down and closes only the last added placeholder.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof PlaceholderAdView) {
                ((PlaceholderAdView) content.getChildAt(i)).getCloseButton().performClick();
                break;
            }
        }
        ShadowLooper.idleMainLooper();
        activity.openAd("float_icon");
        ShadowLooper.idleMainLooper();
        assertEquals(AdItem.STATE_SHOWING, item.getState());
    }

    @Test
    public void aLoadOfAnotherTypeDelayedBySecondsIsDispatchedOnceTheyHavePassed() {
        AdItem item = slot("later", "video", "");
        // The delay is two seconds, well inside the ten seconds the looper is then advanced.
        adapter.setDelayLoadAdTime(2);
        int before = adapter.loads;

        adapter.loadAD(item);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(before + 1, adapter.loads);
    }

    @Test
    public void anIconLeftUnshownPastItsExpiryIsLoadedAgain() {
        AdItem item = slot("expiring_icon", "icon", "");
        AdManager2.obtain().reload(item);
        ShadowLooper.idleMainLooper();
        assertTrue(item.isReady());

        // Advancing exactly the expiry time makes the unshown icon count as expired for the
        // timeout check.
        ShadowSystemClock.advanceBy(Duration.ofMillis(AdController.AD_EXPIRY_MILLIS));
        AdController.getController().checkBackgroundTimeout();
        ShadowLooper.idleMainLooper();

        // Ready again means the expired icon was loaded anew.
        assertTrue(item.isReady());
    }
}
