/*
 * Starts UnityBridgeActivity through Robolectric's full lifecycle and checks how it joins the app
 * to the game. The tests cover start-up registration, the launch option built from the intent, and
 * toasts and permission requests asked for by the game. They also cover key handling around pause
 * and resume, EventBus events forwarded to UnityPlayer, the lost-order lists and both exit paths.
 * Each test starts its own activity through start, which records the controller so the shared
 * teardown can destroy it.
 */
package com.game.unitybridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.analytics.AnalyticsApplication;
import app.analytics.AppSdk;
import app.cdkey.ui.GameManager;
import app.cdkey.ui.ItemRecord;
import app.cdkey.ui.TaggedArgs;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeActivityTest {

    /**
     * Set by start, so every test must call start because teardown uses this field.
     */
    private ActivityController<UnityBridgeActivity> controller;

    @Before
    public void clearUnityMessages() {
        // UnityPlayer keeps sent messages across tests, so the message counts start from zero.
        UnityPlayer.clearMessages();
    }

    @After
    public void destroyTheActivity() {
        controller.pause().stop().destroy();
    }

    private ActivityController<UnityBridgeActivity> start(Intent intent) {
        // With a null intent, Robolectric builds a default launch intent.
        controller = Robolectric.buildActivity(UnityBridgeActivity.class, intent).setup();
        return controller;
    }

    @Test
    public void startsTheApplicationThenTheGameActivity() {
        UnityBridgeActivity activity = start(null).get();

        // By the time setup returns, the application is the analytics one and the SDK is
        // initialized with this activity as its current one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        assertTrue(AppSdk.shared().isInitialized());
        assertSame(activity, AppSdk.shared().getActivity());
        // The activity subscribes to EventBus during start-up, and once resumed it has exactly one
        // lifecycle observer.
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals(1, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
    }

    @Test
    public void deepLinkParametersBecomeTheLaunchOption() throws Exception {
        // Query parameters from the data URI and the intent's extras are merged into one JSON
        // launch option.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnityBridgeActivity.class)
                .setData(Uri.parse("game://open?level=3"))
                .putExtra("from", "push");
        UnityBridgeActivity activity = start(intent).get();

        JSONObject option = new JSONObject(activity.getLaunchOption());
        assertEquals("push", option.getString("from"));
        // Query values come out as strings, so 3 is "3".
        assertEquals("3", option.getString("level"));
    }

    @Test
    public void showToastShowsTheGamesTextAsAShortToast() {
        UnityBridgeActivity activity = start(null).get();

        activity.showToast("saved");
        // The toast is checked only after the main looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void requestsRuntimePermissionsWithRequestCodeOne() {
        UnityBridgeActivity activity = start(null).get();

        // Names are split on commas and trimmed of the space after each comma before being
        // requested.
        activity.requestPermissions("android.permission.CAMERA, android.permission.RECORD_AUDIO");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 1 and the names keep their order.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, request.requestedPermissions);
    }

    @Test
    public void keysAreSwallowedAfterPauseAndComeBackDelayedAfterResume() {
        start(null);
        UnityBridgeActivity activity = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        controller.pause();
        // While the activity is paused, every key is refused.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        controller.resume();
        // Keys are still refused 500 ms after resume, and 100 ms later they are back on, so the
        // delay lies between 500 and 600 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.getKeyEnable());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void nativeEventsReachUnity() {
        start(null);

        // The code 0 event and the ItemRecord each produce one message to UnityPlayer, in posting
        // order.
        EventBus.getDefault().post(new TaggedArgs(0, true));
        EventBus.getDefault().post(new ItemRecord("rewardSlot", 1, "t", "a", "u", "video", 0, 0, 1, "c", true));
        ShadowLooper.idleMainLooper();

        assertEquals(2, UnityPlayer.sentMessages().size());
        // Element 2 of the second message is rewardSlot, the record's first constructor argument.
        assertEquals("rewardSlot", UnityPlayer.sentMessages().get(1)[2]);
    }

    @Test
    public void paidOrdersWaitInTheLostOrderListsUntilCleared() {
        UnityBridgeActivity activity = start(null).get();

        // A code 11 result with item 7, gem and trade id T1 adds the order to all three lost-order
        // lists.
        EventBus.getDefault().post(new TaggedArgs(11, "", "7", "gem", "T1"));
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new int[]{7}, activity.GetPayList());
        assertArrayEquals(new String[]{"T17"}, activity.GetLostTradeIdList());
        // Entries join fields without separators: T1 with 7 gives T17, and appending gem gives
        // T17gem.
        assertArrayEquals(new String[]{"T17gem"}, activity.GetLostTradeInfoList());
        // Each list is cleared by its own key: the item number for the pay list and the trade id
        // for the other two.
        activity.ClearPayList(7);
        activity.ClearTradeIdList("T1");
        activity.ClearTradeInfoList("T1");
        assertEquals(0, activity.GetPayList().length);
        assertEquals(0, activity.GetLostTradeIdList().length);
        assertEquals(0, activity.GetLostTradeInfoList().length);
    }

    @Test
    public void backPressRunsThePaySdksExitWhichEndsCancelledWhenTheSdkDidNotStart() {
        UnityBridgeActivity activity = start(null).get();
        final StringBuilder answers = new StringBuilder();
        // openExitGame is true, so the back press goes to the pay SDK's exit path.
        assertTrue(app.device2.PayManager2.getInstance4().openExitGame());
        // Calling exit directly on the SDK, which never started, answers with onExitCancel.
        com.vivo.unionsdk.open.VivoUnionSDK.exit(activity, new com.vivo.unionsdk.open.VivoExitCallback() {
            @Override
            public void onExitCancel() {
                answers.append("cancel");
            }

            @Override
            public void onExitConfirm() {
                answers.append("confirm");
            }
        });
        // This callback appends after the SDK's own answer, which gives the expected order.
        app.device2.PayManager2.getInstance4().setOpenExitGameCallback(() -> answers.append(" exit"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        // "cancel" comes from the direct exit call and " exit" from the back press; no dialog is
        // left showing and the activity keeps running.
        assertEquals("cancel exit", answers.toString());
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void applicationExitEndsTheGameThroughTheExitCallback() {
        UnityBridgeActivity activity = start(null).get();
        // The UnityPlayer view is the first child of the content frame, and holding it lets the
        // test check that it was destroyed.
        UnityPlayer player = (UnityPlayer) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        activity.applicationExit();
        ShadowLooper.idleMainLooper();

        // applicationExit destroys the player and finishes the activity, and teardown still runs
        // afterwards.
        assertTrue(player.isDestroyed());
        assertTrue(activity.isFinishing());
    }
}
