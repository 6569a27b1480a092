/*
 * Starts the game activity before each test and collects every TaggedArgs posted on the default
 * EventBus, then checks login, user and account info, the real-name check, fee-info queries and
 * the real-name notice. Each test calls the activity or GameManager and idles the main looper so
 * posted work has run. It then reads the events list, the messages UnityPlayer recorded and the
 * latest dialog.
 */
package app.cdkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;


import com.game.unitybridge.UnityBridgeActivity;
import com.lorvavik.AuthDialogActivity;
import com.unity3d.player.UnityPlayer;
import com.yx.wdxxjy.vivo.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

/** The game's login, account and fee-info calls on the started game activity; the login SDK does not start here. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndAccountCallsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    /**
     * Events are kept in posting order and tests read them by index, so the order of calls in a
     * test decides which element each assertion sees.
     */
    private final List<TaggedArgs> events = new ArrayList<>();

    @Subscribe
    public void onEvent(TaggedArgs args) {
        events.add(args);
    }

    @Before
    public void startTheGame() {
        // UnityPlayer keeps its messages across tests; clearing them lets each test's counts start
        // at zero.
        UnityPlayer.clearMessages();
        // setup() runs create, start and resume, so every call meets a started activity.
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void destroyTheActivity() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    @Test
    public void aLoginThatTheSdkCannotDoAnswersUnityWithAFailureAndAsksToLogInAgain() {
        activity.login(0);
        // Without this idle, the event, the Unity message and the tip that login posted would not
        // exist yet.
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getCode());
        assertEquals(Boolean.FALSE, events.get(0).getArgs()[0]);
        assertEquals(1, UnityPlayer.sentMessages().size());
        assertTrue(app.device2.AppSession.getInstance().listeners.isEmpty());

        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("Log in", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The button reads "Log in"; clicking it fails again and shows a new dialog, which is why
        // the latest dialog is no longer the tip.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(tip, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userInfoAndAccountInfoSayNoOneIsLoggedIn() {
        // getUserInfo posts code 1 with false and "", and getAccountInfo posts code 1 too; each
        // sends one Unity message, two in all.
        activity.getUserInfo(0);
        GameManager.getInstance().getAccountInfo();
        ShadowLooper.idleMainLooper();

        assertEquals(1, events.get(0).getCode());
        assertEquals(Boolean.FALSE, events.get(0).getArgs()[0]);
        assertEquals("", events.get(0).getArgs()[1]);
        assertEquals(1, events.get(1).getCode());
        assertEquals(2, UnityPlayer.sentMessages().size());
    }

    @Test
    public void theRealNameCheckFailsForABadIdCardAndWithoutTheSdk() throws Exception {
        // Only the first two pass: the third changes the final check character, the fourth has 13
        // in the month place, and the fifth is one digit short at 17 characters.
        assertTrue(GameManager.getInstance().identityCardVerification("11010519491231002X"));
        assertTrue(GameManager.getInstance().identityCardVerification("110101199003070011"));
        assertFalse(GameManager.getInstance().identityCardVerification("110101199003070012"));
        assertFalse(GameManager.getInstance().identityCardVerification("110101199013070011"));
        assertFalse(GameManager.getInstance().identityCardVerification("11010119900307001"));

        // A failing number and a passing one post the same code-24 result, since without the login
        // SDK the passing number gets no further.
        activity.certification("Li Lei", "110101199003070012");
        activity.certification("Li Lei", "110101199003070011");
        ShadowLooper.idleMainLooper();

        assertEquals(24, events.get(0).getCode());
        // the object authCertifyCallUnity reads: code (1) and data (type 0) stand under one hidden key (""), so the data is left
        assertEquals("{\"\":0}", new JSONObject((String) events.get(0).getArgs()[0]).getString(""));
        assertEquals(events.get(0).getArgs()[0], events.get(1).getArgs()[0]);
        assertEquals(-1, activity.authState());
    }

    @Test
    public void feeInfoQueriesAnswerFromTheStartedPayChannel() {
        // the union SDK did not start: pay is not ready
        assertFalse(activity.isPayReady());
        assertEquals(0, activity.getChargeStatus());
        // 107 is also the default type that PayJobsTest expects its orders to go to.
        assertEquals(107, activity.getDefaultPayType());
        // both channels' fee-info file names are hidden (""), so no fee info is read
        assertEquals("", activity.getDefaultFeeInfo());
        assertEquals("", activity.getFeeInfoByType(13));
        assertEquals("", GameManager.getInstance().getDefaultFeeItem(1));
        assertFalse(GameManager.getInstance().isBillingPointExist("1"));
    }

    @Test
    public void theRealNameNoticeOpensFromTheGameAndItsConfirmClosesIt() {
        activity.openAuth();
        // The intent is popped from the shadow's record, so a second read would give null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthDialogActivity.class.getName(), started.getComponent().getClassName());

        // Building the notice from the very intent that was started keeps its extras as they would
        // be in a real start.
        AuthDialogActivity notice = Robolectric.buildActivity(AuthDialogActivity.class, started).setup().get();
        notice.findViewById(R.id.vivo_auth_confirm).performClick();
        // Under Robolectric a finish() call shows as isFinishing, which is how the notice closing
        // is seen.
        assertTrue(notice.isFinishing());
    }
}
