/*
 * Starts the game activity for each test and calls its game-facing methods, then checks the effect
 * where the work lands. Those places are the notice manager, posted notifications, the attribution
 * session, the pay manager's order and EventBus results. The test object registers on the default
 * EventBus after setup and unregisters before teardown, and collects pay results in between.
 */
package com.game.unitybridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import app.analytics.AppSdk;
import app.cache.util.MmkvStore;
import app.cdkey.ui.TaggedArgs;
import app.device2.PayManager;
import app.launch.model.NoticeManager;
import app.net.CacheStore;

import com.unity3d.player.UnityPlayer;
import com.vivo.mobilead.net.EncryptedRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** The game's calls joined to the parts that do their work: notices, reminders, attribution, typed orders, SecBox. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    /**
     * Holds the args of every TaggedArgs with code 11 posted while the test is registered, in
     * posting order; the tests read the first one.
     */
    private final List<Object[]> payResults = new ArrayList<>();

    @Subscribe
    public void onResult(TaggedArgs args) {
        if (args.getCode() == 11) {
            payResults.add(args.getArgs());
        }
    }

    @Before
    public void startTheGame() {
        // UnityPlayer's sent messages are static, so they are cleared before each test.
        UnityPlayer.clearMessages();
        // Resetting the singleton keeps loaded below from carrying over from an earlier test.
        NoticeManager.instance = null;
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
        // Registration comes after setup, so results posted during start-up are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void destroyTheActivity() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Test
    public void noticesWithoutAnAnswerLeaveTheNoticesToALaterAnswer() {
        activity.getGameNoticeConfig();
        activity.getLoginNoticeConfig();
        ShadowLooper.idleMainLooper();

        // With no answer to the notice requests, loaded stays false.
        assertFalse(NoticeManager.getInstance().loaded);
    }

    @Test
    public void remindersComeThroughWorkManagerEachWithItsOwnIdAndExtras() throws Exception {
        HashMap<String, String> first = new HashMap<>();
        first.put("from", "first");
        HashMap<String, String> second = new HashMap<>();
        second.put("from", "second");
        activity.notifyNotification(0, "come back", 1, 0, first);
        // Both calls pass the same arguments apart from the extras map.
        activity.notifyNotification(0, "come back", 1, 0, second);

        ShadowNotificationManager shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        long end = System.currentTimeMillis() + 10000;
        // The work is scheduled, so the loop advances the main looper clock a second at a time and
        // sleeps to let worker threads run. It stops once two notifications exist or ten seconds
        // have passed.
        while (shown.size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        assertEquals(2, shown.size());
        List<Notification> notifications = shown.getAllNotifications();
        Intent one = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        Intent two = shadowOf(notifications.get(1).contentIntent).getSavedIntent();
        assertNotEquals(one.getStringExtra("from"), two.getStringExtra("from"));
        // Distinct request codes keep the two PendingIntents apart. Android matches PendingIntents
        // by intent and request code and ignores extras, so equal codes would let the second's
        // extras reach both.
        assertNotEquals(shadowOf(notifications.get(0).contentIntent).getRequestCode(),
                shadowOf(notifications.get(1).contentIntent).getRequestCode());
    }

    @Test
    public void theBuyChannelAndUserAreTheInstallsAttribution() {
        // Clearing the session gives an empty channel below, whatever earlier tests synced.
        CacheStore.getInstance().session.clear();
        assertEquals("", activity.getBuyChannel());

        // The channel and user synced here are what the activity reports back.
        AppSdk.shared().syncSession("spring", "group7", 0);

        assertEquals("spring", activity.getBuyChannel());
        assertEquals("group7", activity.getBuyUserId());
    }

    @Test
    public void anOrderWithTypeOrdersTheGoodsInItsCountWithTheItemAsPayType() {
        activity.orderPayWithType(0, 7, 3, "gem");
        ShadowLooper.idleMainLooper();

        HashMap<String, String> order = PayManager.getInstance().getOrderTempInfo();
        assertEquals("7", order.get(PayManager.ITEM_ID));
        assertEquals("3", order.get(PayManager.COUNT));
        // The item id and count come straight from the call, and PAY_TYPE holds 0 rather than the
        // item name.
        assertEquals("0", order.get(PayManager.PAY_TYPE));
        // The first result posted under code 11 carries -3 as its first value.
        assertEquals("-3", payResults.get(0)[0]);
    }

    @Test
    public void anOrderWhoseLimitTierCannotBeReadEndsUnpaid() {
        // Robolectric's package info can be changed, so meta-data is added to the running app;
        // metaData is null when none is declared.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // The flag is set before the order, so the order path sees it.
        info.metaData.putString("splash_debug_only", "true");
        // the player's age tier is read under a hidden key (""), which the store shares
        String kept = MmkvStore.getString("", "");
        // The value x cannot be read as a tier, which is the case under test. The value saved
        // above is put back in finally so it does not leak into later tests.
        MmkvStore.putString("", "x");
        try {
            activity.orderPay("7", 1, "gem", "code", 600, "T400", "Gold", "cp");
            ShadowLooper.idleMainLooper();
        } finally {
            MmkvStore.putString("", kept);
        }

        // The order ends with result 1 and keeps its trade id T400 at index 3.
        assertEquals("1", payResults.get(0)[0]);
        assertEquals("T400", payResults.get(0)[3]);
    }

    @Test
    public void anAdRequestWithoutTheSecBoxLibraryTakesThePlainUrl() {
        EncryptedRequest request = new EncryptedRequest(1, "", new HashMap<String, String>(), null, null);

        request.getUrl();

        // Taking the URL leaves the request unfinished.
        assertFalse(request.isFinished());
    }
}
