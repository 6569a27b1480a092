package app.cdkey.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.work.WorkManager;

import app.cache.util.PrefsHelper;
import app.callback2.ResultInfo;
import app.callback2.ResultListener;
import app.launch.model.NoticeManager;
import app.page.launch.PageData;
import app.sdk.crypto.StringDecoder;

import com.game.unitybridge.UnityBridgeActivity;
import com.socialkit.agent.api.SocialAgent;
import com.unity3d.player.UnityPlayer;
import com.weblaunch.WebLaunchActivity;
import com.yx.wdxxjy.vivo.R;
import com.zaltaro.social.manager.SocialManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** GameManager's pages, dialogs, CDKey, notices, update and social calls, made on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCallsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    private MockWebServer server;

    @Before
    public void startTheGame() throws Exception {
        UnityPlayer.clearMessages();
        // Nulling the static singletons drops what an earlier test left behind, and PrefsHelper is
        // then initialised again against this application.
        NoticeManager.instance = null;
        PrefsHelper.prefs = null;
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        server = new MockWebServer();
        // Port 0 lets the system choose a free port, which getPort and url report later.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopTheGame() throws Exception {
        // The agent list returned here is the one isSupportSocialAgent consults (adding to it
        // changes that answer), so agents added by a test are removed here.
        SocialManager.getAgents(SocialManager.getInstance()).clear();
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * Writes into the installed package's meta-data through the shadow package manager. The
     * activity reads it at call time: openUserAgreement opens nothing before the key is set and
     * opens the page afterwards.
     */
    static void setMeta(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private void pointTheGameServerHere() throws Exception {
        setMeta("game_server", "http://127.0.0.1:" + server.getPort());
    }

    /**
     * Polls for up to 5000 ms, draining the main looper and sleeping 10 ms each round. On timeout
     * it returns without failing, leaving the caller's assertion to report it. The final drain
     * runs work posted after the condition became true.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes the next started intent from the shadow application's queue, or null when none was
     * started since the last call.
     */
    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Joins each view's text in brackets, for example title 1001 and tip 1001 give "[1001][1001]".
     * Every id must name a TextView in the dialog.
     */
    private static String texts(Dialog dialog, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append('[').append(((TextView) dialog.findViewById(id)).getText()).append(']');
        }
        return out.toString();
    }

    @Test
    public void openUrlAndTheAgreementOpenTheInAppPageOfTheirAddress() throws Exception {
        String page = server.url("/page.html").toString();
        activity.openUrl(page);
        ShadowLooper.idleMainLooper();
        Intent started = nextStarted();
        assertEquals(WebLaunchActivity.class.getName(), started.getComponent().getClassName());
        // A WebLaunchActivity is built from the captured intent, so the address it loads and the
        // title it shows can be read back.
        WebLaunchActivity web = Robolectric.buildActivity(WebLaunchActivity.class, started).setup().get();
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(page, ((TextView) web.findViewById(R.id.web_launch_title)).getText().toString());

        activity.openUserAgreement();
        ShadowLooper.idleMainLooper();
        assertNull("no address configured: nothing opens", nextStarted());

        String agreement = server.url("/agreement.html").toString();
        setMeta("user_agreement_url", agreement);
        activity.openUserAgreement();
        ShadowLooper.idleMainLooper();
        // The agreement's address travels as a PageData parcelable extra rather than as the
        // intent's data.
        PageData data = nextStarted().getParcelableExtra("");
        assertEquals(agreement, data.url);
    }

    @Test
    public void aCdKeyGoesToTheGameServerAndItsAnswerToUnity() throws Exception {
        activity.useCDKey("ABC");
        waitUntil(() -> UnityPlayer.sentMessages().size() == 1);
        assertEquals("no server: code -1, count 0", "-10", UnityPlayer.sentMessages().get(0)[2]);
        assertFalse(activity.CDKeyIsSupport());

        // Once the server address is set, redeemEnable reports true and the next useCDKey reaches
        // the server.
        pointTheGameServerHere();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"count\":\"2\",\"msg\":\"ok\"}"));
        assertTrue(activity.redeemEnable());
        activity.useCDKey("ABC");

        // Waits up to 5 s for the request. The key goes as a query parameter on /useCDKey.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/useCDKey?key=ABC", request.getPath());
        waitUntil(() -> UnityPlayer.sentMessages().size() == 2);
        // Code, count and msg are joined with no separator: "0" + "2" + "ok" gives "02ok".
        assertEquals("02ok", UnityPlayer.sentMessages().get(1)[2]);
    }

    /** A notice as the game's server sends it: every field of the item stands under the hidden key "". */
    private static String notice(int status) throws Exception {
        // The status goes in as a string. The same number comes back as both the dialog's title
        // and its tip.
        JSONObject item = new JSONObject().put("", String.valueOf(status));
        JSONObject data = new JSONObject().put("", new JSONArray().put(item));
        // the notices' marker is the text the decoder makes of the bytes that NoticeManager gives it
        String marker = StringDecoder.decodeString(new byte[]{-26, -119, -18, -121, -23, -89, -56, -68, -43, -74, -45}, 138);
        return new JSONObject().put("marker", marker).put("", data).toString();
    }

    /**
     * Each request resets the NoticeManager singleton, so a fresh manager loads the single queued
     * answer. After loaded turns true, the main looper is run 1 s ahead for a delayed dialog. The
     * latest dialog is returned only if the shown count grew, otherwise null.
     */
    private Dialog askForTheNotice(String json) throws Exception {
        NoticeManager.instance = null;
        server.enqueue(new MockResponse().setBody(json));
        int shown = ShadowDialog.getShownDialogs().size();
        activity.getGameNoticeConfig();
        waitUntil(() -> NoticeManager.getInstance().loaded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ShadowDialog.getShownDialogs().size() > shown ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void aNoticeShowsOnceOrOnceADayOrUpToItsCount() throws Exception {
        pointTheGameServerHere();

        // Status 1001 shows once, and after confirm a second request shows nothing.
        Dialog once = askForTheNotice(notice(1001));
        assertEquals("[1001][1001]", texts(once, R.id.login_notice_title, R.id.login_notice_tip));
        once.findViewById(R.id.login_notice_confirm).performClick();
        assertNull("shown once only", askForTheNotice(notice(1001)));

        // Status 1002 shows the first time but not again on the same day.
        assertTrue(askForTheNotice(notice(1002)) != null);
        assertNull("shown once a day", askForTheNotice(notice(1002)));

        // Status 1003 keeps a per-notice counter in PrefsHelper that rises 1 then 2, and the
        // dialog shows each time.
        assertTrue(askForTheNotice(notice(1003)) != null);
        assertEquals(1, PrefsHelper.getInt("", "1003", 0));
        assertTrue("its count (here 1003) is not reached", askForTheNotice(notice(1003)) != null);
        assertEquals(2, PrefsHelper.getInt("", "1003", 0));
    }

    @Test
    public void theVersionAnswerReachesUnityAndPromptsTheUpdate() throws Exception {
        pointTheGameServerHere();
        server.enqueue(new MockResponse().setBody("{\"\":\"2\"}"));

        // The raw answer body reaches Unity unchanged and is kept as getUpdateInfo. The prompt
        // shows an empty title and the description "2".
        activity.getVerForNet();
        waitUntil(() -> UnityPlayer.sentMessages().size() == 1);
        ShadowLooper.idleMainLooper();

        assertEquals("{\"\":\"2\"}", UnityPlayer.sentMessages().get(0)[2]);
        assertEquals("{\"\":\"2\"}", activity.getUpdateInfo());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("[][2]", texts(prompt, R.id.tv_tittle, R.id.tv_desc));

        // the optional update's second button stops its download (WorkManager) and closes the prompt
        prompt.findViewById(R.id.tv_right_btn).performClick();
        assertFalse(prompt.isShowing());
        // The future's get blocks until WorkManager answers, and an empty list means no work is
        // left under tag "0".
        assertTrue(WorkManager.getInstance(activity).getWorkInfosByTag("0").get().isEmpty());
    }

    /** A social agent of the type that records the calls it gets and answers with an empty result. */
    static SocialAgent agent(final int type, final List<Object[]> calls) {
        // Records each call's name and argument array (null for methods without arguments).
        // getType answers the given type, and boolean methods answer true. Every other method
        // answers null, so a primitive non-boolean return other than getType would fail on
        // unboxing.
        InvocationHandler handler = (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args});
            if (method.getName().equals("getType")) {
                return type;
            }
            if (method.getName().equals("openWxCustomer")) {
                ((ResultListener) args[2]).onResult(new ResultInfo());
            }
            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        };
        return (SocialAgent) Proxy.newProxyInstance(SocialAgent.class.getClassLoader(), new Class[]{SocialAgent.class}, handler);
    }

    static Object[] call(List<Object[]> calls, String name) {
        // Iterating a Collections.synchronizedList must hold the list's lock, because the agent
        // may append from another thread. The method returns the arguments of the first call with
        // that name, or null.
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return (Object[]) call[1];
                }
            }
        }
        return null;
    }

    @Test
    public void shareAndTheWeChatCustomerReachTheAgentAndUnity() throws Exception {
        List<Object[]> calls = java.util.Collections.synchronizedList(new ArrayList<>());
        // An agent of type 1 makes type 1 supported and type 2 unsupported.
        SocialManager.getAgents(SocialManager.getInstance()).add(agent(1, calls));
        assertTrue(activity.isSupportSocialAgent(1));
        assertFalse(activity.isSupportSocialAgent(2));

        activity.share("{\"\":\"1\",\"title\":\"hi\"}");
        waitUntil(() -> call(calls, "share") != null);
        // The JSON passed to share reaches the agent as a HashMap, with "title" mapped to "hi".
        HashMap<?, ?> shared = (HashMap<?, ?>) call(calls, "share")[0];
        assertEquals("hi", shared.get("title"));

        activity.openWxCustomer("corp", "https://kf.example/x");
        // The agent's immediate result produces exactly one Unity message, and its first argument
        // is "corp".
        waitUntil(() -> UnityPlayer.sentMessages().size() == 1);
        assertEquals("corp", call(calls, "openWxCustomer")[0]);
        assertEquals(1, UnityPlayer.sentMessages().size());
    }

    @Test
    public void aTypeThreePageWhoseAppIsMissingOpensItsFallbackFromTheAppContext() {
        SocialManager.getInstance().launchPage(3, "p", "code");

        // A type 3 page with no app to open falls back to an intent started from the application
        // context, whose data string is the third argument, "code".
        assertEquals("code", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
