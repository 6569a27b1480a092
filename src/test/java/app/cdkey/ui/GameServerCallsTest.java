/*
 * Points the game server setting at a local MockWebServer and checks what UnityBridgeActivity's
 * server calls send and what reaches Unity. The dispatcher records each request path and answers
 * with body. unityGets runs a call and polls, through ScreenCallsTest.waitUntil, until Unity
 * receives a new message, because the requests complete off the main thread. Tests that never call
 * pointTheGameServerHere see how the calls behave with no server set. Teardown clears the social
 * agents, destroys the activity and shuts the server down, in that order.
 */
package app.cdkey.ui;

import static app.cdkey.ui.ScreenCallsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import app.page.launch.PageData;

import com.game.unitybridge.UnityBridgeActivity;
import com.unity3d.player.UnityPlayer;
import com.weblaunch.WebLaunchActivity;
import com.zaltaro.social.manager.SocialManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** GameManager's calls to the game's server (cash, points, invite, PvP, survey, pages, word list, game system). */
@RunWith(RobolectricTestRunner.class)
public class GameServerCallsTest {

    /** An answer that holds every field of every result group. */
    private static final String ANSWER = "{\"id\":3,\"cashCount\":\"c\",\"wxInfo\":\"w\",\"count\":2,\"data\":\"d\",\"status\":\"1\","
            + "\"resp\":\"r\",\"countNum\":4,\"code\":\"0\",\"msg\":\"m\",\"rank\":5,\"nickname\":\"n\",\"avatar\":\"a\","
            + "\"groupId\":6,\"peopleInfo\":\"p\",\"msgInfo\":\"i\",\"flag\":\"f\"}";

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    private MockWebServer server;
    /**
     * Read at every request, so a test changes the answer by assigning it before the call.
     */
    private String body = ANSWER;
    /**
     * Synchronised because the dispatcher adds paths on the server's thread while the test reads
     * them.
     */
    private final List<String> paths = java.util.Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startTheGame() throws Exception {
        UnityPlayer.clearMessages();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                return new MockResponse().setBody(body);
            }
        });
        // Bound to loopback with port 0, so the system picks a free port, which is read back
        // through getPort().
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopTheGame() throws Exception {
        SocialManager.getAgents(SocialManager.getInstance()).clear();
        controller.pause().stop().destroy();
        server.shutdown();
    }

    /**
     * The activity builds its request URLs from the game_server meta value, so only tests that
     * call this reach the server.
     */
    private void pointTheGameServerHere() {
        ScreenCallsTest.setMeta("game_server", "http://127.0.0.1:" + server.getPort());
    }

    /** Runs the call and answers the message that it sends to Unity. */
    private String unityGets(Runnable call) throws Exception {
        int sent = UnityPlayer.sentMessages().size();
        call.run();
        waitUntil(() -> UnityPlayer.sentMessages().size() > sent);
        return UnityPlayer.sentMessages().get(sent)[2];
    }

    @Test
    public void eachResultGroupReachesUnityWithTheFieldsOfItsMethod() throws Exception {
        pointTheGameServerHere();
        // Each answer concatenates its group's fields in the order named in the message. For
        // example, id 3, cashCount "c" and wxInfo "w" give "3cw", and countNum 4, code "0" and msg
        // "m" give "40m".
        assertEquals("id, cashCount, wxInfo", "3cw", unityGets(() -> activity.netCashBindWX("o", "n", "i", "u")));
        assertEquals("data, id, count", "d32", unityGets(() -> activity.cashMoney(1, "app", "ord", 2.5f, 7)));
        assertEquals("status, resp", "1r", unityGets(() -> activity.reportBalance(1, 2)));
        assertEquals("countNum, code, msg", "40m", unityGets(() -> activity.inviteWithDraw(2, 1.5f)));
        assertEquals("rank, nickname, avatar", "5na", unityGets(() -> activity.pvpLogin("u", "n", "a")));
        assertEquals("groupId, peopleInfo, msgInfo", "6pi", unityGets(() -> activity.getHbGroupMsg(6, "u")));
        assertEquals("flag, status", "f1", unityGets(() -> activity.getSurveyWinConfig()));
        // The survey state comes from the status "1" kept from the previous answer.
        assertEquals(1, activity.getSurveyResState());
        assertEquals("flag, status", "f1", unityGets(() -> activity.getQuestionWinConfig()));
        assertEquals(1, activity.getQuestionResState());
        // Query parameters follow the argument order. inviteWithDraw is the fourth request, so its
        // path is at index 3, with the float 1.5 printed as "1.5".
        assertEquals("/netCashBindWX?openId=o&nick=n&icon=i&uuid=u", paths.get(0));
        assertEquals("/inviteWithDraw?tempType=2&amount=1.5", paths.get(3));
    }

    @Test
    public void withoutAServerNumbersAreMinusOneTextsEmptyAndNoPageOpens() throws Exception {
        // With no server set, number answers are "-1" and yes-or-no answers are "false". No page
        // opens and no request is made.
        assertEquals("-1", unityGets(() -> activity.netCashLogin()));
        assertEquals("false", unityGets(() -> activity.openQuestionnaire("q")));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void thePagesOpenTheGameServersPageAndTheQuestionnaireTellsUnity() throws Exception {
        pointTheGameServerHere();
        // The survey page opens WebLaunchActivity with a PageData whose URL is the server address,
        // the method name and the adId query.
        activity.openSurveyH5("ad1");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebLaunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/openSurveyH5?adId=ad1", ((PageData) started.getParcelableExtra("")).url);

        // Once a server is set, the questionnaire call answers "true".
        assertEquals("true", unityGets(() -> activity.openQuestionnaire("q")));
    }

    @Test
    public void theKeptAnswersAreTheXyxConfigAndTheWordListThatFiltersTheText() throws Exception {
        pointTheGameServerHere();
        // Before any word list has been fetched, text passes through unchanged.
        assertEquals("no list yet", "bad words", activity.wordFilter("bad words"));
        body = "[\"bad\",\"wor\"]";
        activity.wordFilterUpdate();
        // The update is asynchronous, so the test polls until filtering takes effect. Each listed
        // word is replaced by as many stars as it has letters: "bad words" becomes "*** ***ds".
        waitUntil(() -> !activity.wordFilter("bad").equals("bad"));
        assertEquals("*** ***ds", activity.wordFilter("bad words"));

        activity.requestXyxConfig("x");
        // The kept config is the raw answer body. Its request is the second one, after the
        // word-list fetch, hence index 1.
        waitUntil(() -> activity.getXyxConfigString().equals(body));
        assertEquals("/requestXyxConfig?param=x", paths.get(1));
    }

    @Test
    public void theGameSystemAsksUnitysUrlOnceItIsSet() throws Exception {
        pointTheGameServerHere();
        // Without a game system URL, the query sends nothing.
        activity.gameSystemQuery("p");
        assertEquals("no URL yet: nothing sent", 0, server.getRequestCount());

        activity.setGameSystemUrl(server.url("/sys").toString(), "k");
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "b");
        // The report goes to the set URL. It carries urlParam k, code 2001, the three values, then
        // the map's entries, then param2 and param3, in that order.
        activity.gameSystemReport("p", 1, 2, 3, map, "x", "y");
        waitUntil(() -> paths.size() == 1);
        assertEquals("/sys?urlParam=k&code=2001&param=p&value=1&value2=2&value3=3&a=b&param2=x&param3=y", paths.get(0));
    }

    @Test
    public void aListedPlayerSeesTheServersMessage() throws Exception {
        pointTheGameServerHere();
        // An answer marking the player as listed makes the activity show an alert dialog holding
        // the server's msg.
        body = "{\"listed\":true,\"msg\":\"banned\"}";
        activity.checkAndShowDialogIfBlacklist();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("banned", shadowOf(tip).getMessage().toString());
    }

    @Test
    public void inviteShareInvitesThroughTheWeChatAgent() throws Exception {
        List<Object[]> calls = java.util.Collections.synchronizedList(new ArrayList<>());
        // The added agent records every call into calls. Teardown clears the agent list so it does
        // not remain for later tests.
        SocialManager.getAgents(SocialManager.getInstance()).add(ScreenCallsTest.agent(1, calls));
        activity.inviteShare();
        // inviteShare runs off the main thread, so the test polls until the invite call is
        // recorded, then reads the map passed as its first argument.
        waitUntil(() -> ScreenCallsTest.call(calls, "invite") != null);
        assertEquals("1", ((HashMap<?, ?>) ScreenCallsTest.call(calls, "invite")[0]).get(""));
    }
}
