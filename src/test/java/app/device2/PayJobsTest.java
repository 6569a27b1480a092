/*
 * Starts the game activity with an empty unshipped-order store and keeps the arguments of every
 * code-11 TaggedArgs as a pay result. Orders come in through orderPay, the default channel's
 * onPayFinish, PayManager2.deliverOrder and a stored unshipped list. A paid order joins the
 * activity's pay list and lost-order lists and sends one Unity message, while an order number that
 * was already delivered is dropped. With the consume switch on, a paid order waits unshipped until
 * consumePayOrder takes it. Most results are posted to the main looper, so tests idle it before
 * checking.
 */
package app.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.TextView;

import app.cache.util.MmkvStore;
import app.cdkey.ui.TaggedArgs;
import app.sdk.crypto.StringDecoder;

import com.game.unitybridge.UnityBridgeActivity;
import com.unity3d.player.UnityPlayer;
import com.yx.wdxxjy.vivo.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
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

/** The game's pay calls on the started game activity: unpaid ends, paid orders, lost orders, the spending limit. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private ActivityController<UnityBridgeActivity> controller;
    private UnityBridgeActivity activity;
    /**
     * In each code-11 event the first argument is the result as text ("1", "-2" or "-3" here) and
     * the fourth is the order number.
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
        UnityPlayer.clearMessages();
        controller = Robolectric.buildActivity(UnityBridgeActivity.class).setup();
        MmkvStore.remove("pay_unshipped_orders");
        activity = controller.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void destroyTheActivity() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
    }

    /**
     * Builds an order as the channel reports it finished, with result code 0: the item id as pay
     * name, the order number, and "gem" as detail, which the lost-order info ends with.
     */
    private static PayConfig paidOrder(String itemId, String orderNo) {
        PayConfig order = new PayConfig();
        order.setPayName(itemId);
        order.setOrderNo(orderNo);
        order.setPayDetail("gem");
        order.setPayStatus(600);
        order.setResultCode(0);
        return order;
    }

    @Test
    public void aFeePointOrderEndsUnpaid() {
        // The three-argument form pays by fee point; with no fee info read, it ends at once as
        // "-3".
        activity.orderPay("1", 1, "gold");
        ShadowLooper.idleMainLooper();

        assertEquals(1, payResults.size());
        assertEquals("-3", payResults.get(0)[0]);
        assertEquals(1, UnityPlayer.sentMessages().size());
        // An unpaid end adds nothing to the pay list or the lost-order list.
        assertEquals(0, activity.GetPayList().length);
        assertEquals(0, activity.GetLostTradeIdList().length);
    }

    @Test
    public void anOrderThatReachesThePayChannelEndsUnpaid() {
        assertEquals(107, activity.getDefaultPayType());

        // The long form goes to default channel 107 and ends as "1", carrying T100 back as the
        // fourth argument.
        activity.orderPay("7", 1, "gem", "code", 600, "T100", "Gold", "cp");
        ShadowLooper.idleMainLooper();

        assertEquals(1, payResults.size());
        assertEquals("1", payResults.get(0)[0]);
        assertEquals("T100", payResults.get(0)[3]);
        assertEquals(0, activity.GetPayList().length);
        assertEquals(0, activity.GetLostTradeIdList().length);
    }

    @Test
    public void theLimitStoreThatAnEarlierPaidOrderLeftDoesNotStopTheNextPay() {
        // a paid order leaves the month stamp (a long) under the key the month total (an int) is read from
        RuntimeEnvironment.getApplication().getSharedPreferences("pay_daily_limit", 0).edit().putLong("", 1L).commit();

        // Reading the month total from that key must not stop the order; it ends as "1" like any
        // other.
        activity.orderPay("7", 1, "gem", "code", 600, "T300", "Gold", "cp");
        ShadowLooper.idleMainLooper();

        assertEquals("1", payResults.get(0)[0]);
    }

    @Test
    public void anOrderForAChannelThatDidNotStartEndsUnpaid() {
        activity.orderPay("7", 1, 13, "gem");
        ShadowLooper.idleMainLooper();

        assertEquals("-2", payResults.get(0)[0]);
    }

    @Test
    public void paysTheChannelReportsPaidReachThePayResultAndTheLostOrderLists() {
        // Calling onPayFinish on the started default channel stands for the channel reporting a
        // finished pay.
        PayManager2.getInstance4().findPayChannel(107).onPayFinish(paidOrder("7", "T9"));
        PayManager2.getInstance4().findPayChannel(107).onPayFinish(paidOrder("8", "T10"));
        ShadowLooper.idleMainLooper();

        // Item ids become ints in the pay list, in payment order.
        assertArrayEquals(new int[]{7, 8}, activity.GetPayList());
        assertEquals(2, activity.GetLostTradeIdList().length);
        // Lost ids begin with the order number, and info entries end with the detail.
        assertTrue(activity.GetLostTradeIdList()[0].startsWith("T9"));
        assertTrue(activity.GetLostTradeInfoList()[1].endsWith("gem"));
        // Each paid order sends one Unity message.
        assertEquals(2, UnityPlayer.sentMessages().size());
    }

    @Test
    public void aLostOrderFoundTwiceReachesTheGameOnce() {
        PayManager2.getInstance4().deliverOrder(paidOrder("5", "T5"));
        // The second delivery of order number T5 is dropped.
        PayManager2.getInstance4().deliverOrder(paidOrder("5", "T5"));
        ShadowLooper.idleMainLooper();

        assertEquals(1, payResults.size());
        assertArrayEquals(new int[]{5}, activity.GetPayList());
        assertEquals(1, activity.GetLostTradeIdList().length);
    }

    @Test
    public void paidOrdersWaitUnshippedUntilTheGameConsumesThem() throws Exception {
        // With the switch on, a paid order waits in the unshipped list until consumePayOrder
        // returns it and empties the list.
        activity.setConsumeOrderSwitch(true);
        PayManager2.getInstance4().findPayChannel(107).onPayFinish(paidOrder("3", "T3"));

        assertEquals("T3", new JSONArray(activity.getUnshippedOrderList()).getJSONObject(0).getString("orderId"));
        assertEquals("T3", new JSONArray(activity.consumePayOrder("player")).getJSONObject(0).getString("orderId"));
        assertEquals("[]", activity.getUnshippedOrderList());
    }

    @Test
    public void unshippedOrdersLeftByAnEarlierRunReachTheGameOnce() {
        // The stored list is in the JSON shape it is kept in: itemId, orderId, price and extra.
        MmkvStore.putString("pay_unshipped_orders", "[{\"itemId\":\"4\",\"orderId\":\"T4\",\"price\":600,\"extra\":\"gem\"}]");

        activity.getLostOrderData();
        // Asking twice must deliver the stored order only once.
        activity.getLostOrderData();
        ShadowLooper.idleMainLooper();

        assertEquals(1, payResults.size());
        assertArrayEquals(new int[]{4}, activity.GetPayList());
        assertEquals(1, activity.GetLostTradeInfoList().length);
    }

    @Test
    public void anOrderOverTheMinorsDailyLimitShowsTheTipAndEndsUnpaid() {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // The package may have no meta-data yet; unlike ScreenCallsTest.setMeta, this creates it.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("splash_debug_only", "true");
        // the player's age, kept where the limit reads it (a hidden key, which the store shares)
        String ageKey = StringDecoder.decodeString(new byte[]{}, 234);
        // The earlier age is kept and restored in finally, so the shared store does not carry 12
        // into other tests.
        String kept = MmkvStore.getString(ageKey, "");
        MmkvStore.putString(ageKey, "12");
        try {
            // 6000 fen is above the 5000 that DailyLimitManagerTest finds tier 12 allows at once.
            activity.orderPay("7", 1, "gem", "code", 6000, "T200", "Gold", "cp");
            ShadowLooper.idleMainLooper();
        } finally {
            MmkvStore.putString(ageKey, kept);
        }

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        TextView ok = tip.findViewById(R.id.tv_OK);
        assertEquals("OK", ok.getText().toString());
        // The stopped order ends as "-3", like the unpaid fee-point order.
        assertEquals("-3", payResults.get(0)[0]);
        ok.performClick();
        assertFalse(tip.isShowing());
    }
}
