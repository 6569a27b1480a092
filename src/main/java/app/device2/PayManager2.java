/*
 * Coordinates paying through one shared instance that registers itself once as a lifecycle
 * listener. start() splits the started modules into pay channels and other pay SDKs and resets the
 * per-run state. The lifecycle callbacks then start channels when the activity is created and
 * forward resume, pause, results and intents to them. pay() picks a channel, checks the daily
 * limit and calls the channel. Every outcome comes back through onPayFinish, which posts a
 * TaggedArgs 11 event on EventBus and drops a paid order whose number was seen before. It then
 * either lets DataSyncManager replay or stores the order as unshipped, a JSON array under one
 * MmkvStore key that is always read and rewritten whole.
 */
package app.device2;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.cache.util.DeviceUtils;
import app.cache.util.MmkvStore;
import app.cdkey.ui.TaggedArgs;
import app.lifecycle.LifeCycleManager;
import app.sdk.crypto.StringDecoder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.O.sdk.module.SdkModule;
import com.paychannel.PayChannel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay manager: it holds the pay channels, starts them with the game activity and hands them its
 * lifecycle, sends each order to its channel (after the daily spending limit), and tells the game the
 * result of each pay (TaggedArgs 11, which the activity hands to PayResultCallUnity). A paid order reaches
 * the game once; when the game consumes its orders itself, paid orders are kept as unshipped until then.
 */
public final class PayManager2 implements LifeCycleManager.LifeCycleListener {

    private static final String TAG = "PayManager2";
    /** The code PayResultCallUnity takes as paid: the activity's own hidden value. */
    private static final String PAID = StringDecoder.decodeString(new byte[]{}, 64);
    /**
     * When this key is absent, loadUnshipped reads it as an empty array.
     */
    private static final String KEY_UNSHIPPED = "pay_unshipped_orders";

    private static final PayManager2 INSTANCE = new PayManager2();

    /**
     * Copy-on-write lists, so the lifecycle forwarding can iterate while start() clears and
     * refills them.
     */
    private final List<PayChannel> channels = new CopyOnWriteArrayList<>();
    private final List<SdkModule> paySdks = new CopyOnWriteArrayList<>();
    /**
     * Order numbers that reached the game as paid in this process. The set lives only in memory
     * and start() empties it.
     */
    private final Set<String> deliveredOrders = new HashSet<>();
    /**
     * Built lazily by dailyLimit(). start() drops it, so the next pay loads the prefs again.
     */
    private DailyLimitManager dailyLimit;
    private boolean consumeOrderSwitch;
    /**
     * Keeps repeated start() calls from adding this listener more than once.
     */
    private boolean followingLifecycle;
    private Runnable pendingVivoAction;
    private Runnable openExitGameCallback;
    private Runnable reloginAction;

    private PayManager2() {
    }

    public static PayManager2 getInstance4() {
        return INSTANCE;
    }

    /**
     * Takes the pay parts the app started (pay channels, and pay SDKs whose pay type is the default one) and
     * follows the game activity's lifecycle.
     */
    public void start(SdkModule... modules) {
        // Resets everything an earlier start() built. consumeOrderSwitch falls back to off, so a
        // game that consumes its orders itself must switch it on again after each start.
        channels.clear();
        paySdks.clear();
        deliveredOrders.clear();
        dailyLimit = null;
        consumeOrderSwitch = false;
        for (SdkModule module : modules) {
            // Modules that are PayChannels go to channels. Every other module goes to paySdks,
            // whose pay types only steer the choice of the default channel.
            if (module instanceof PayChannel) {
                channels.add((PayChannel) module);
            } else {
                paySdks.add(module);
            }
        }
        if (!followingLifecycle) {
            followingLifecycle = true;
            LifeCycleManager.getInstance().addLifeCycleListener(this);
        }
    }

    public PayChannel findPayChannel(int payType) {
        // When two channels share a pay type, the first in start() order wins.
        for (PayChannel channel : channels) {
            if (channel.getPayType() == payType) {
                return channel;
            }
        }
        return null;
    }

    /** A channel has started. */
    public void notifyAgentInit(PayChannel channel) {
        AppLogger.logDebug(TAG, "pay channel " + channel.getPayType() + " started");
    }

    public boolean isPayReady() {
        return getDefaultChannel() != null;
    }

    /** The pay type of the started pay SDK when its channel has started, else that of the first started channel, else 0. */
    public int getDefaultPayType() {
        PayChannel channel = getDefaultChannel();
        return channel == null ? 0 : channel.getPayType();
    }

    public PayChannel getDefaultChannel() {
        // First choice is the channel of the first started pay SDK whose channel has also started;
        // next is the first started channel in start() order. With an SDK of type 2 started but
        // channel 2 not yet started, and channel 1 started, the result is channel 1.
        for (SdkModule sdk : paySdks) {
            PayChannel channel = findPayChannel(sdk.getPayType());
            if (sdk.isInited() && channel != null && channel.isInited()) {
                return channel;
            }
        }
        for (PayChannel channel : channels) {
            if (channel.isInited()) {
                return channel;
            }
        }
        return null;
    }

    // The game activity's lifecycle (LifeCycleManager, and the activity's results and intents).

    @Override
    public void onActivityCreate(Activity activity) {
        // Only channels not yet started are initialized, so a recreated activity does not start a
        // channel twice.
        for (PayChannel channel : channels) {
            if (!channel.isInited()) {
                channel.init(activity);
            }
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        for (PayChannel channel : channels) {
            channel.onResume(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        for (PayChannel channel : channels) {
            channel.onPause(activity);
        }
    }

    /** The channels start with the game activity: nothing to do for the application. */
    @Override
    public void onApplicationAttachBaseContext(Application application) {
    }

    @Override
    public void onApplicationCreate(Application application) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PayChannel channel : channels) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (PayChannel channel : channels) {
            channel.onNewIntent(intent);
        }
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName,
            String balance, int vip, int partyId, String partyName) {
        for (PayChannel channel : channels) {
            // Channels not yet started are skipped, and the info is not kept for them.
            if (channel.isInited()) {
                channel.reportUserGameInfo(roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyId, partyName);
            }
        }
    }

    // Paying.

    /**
     * Pays an order with the channel of the pay type (0: the default channel). An order the channel cannot
     * start, one over the daily spending limit, or one the limit cannot check, ends unpaid at once.
     */
    public void pay(Activity activity, PayConfig order, int payType) {
        // Pay type 0 or below means the default channel. A channel that is missing or not started
        // ends the order with -2 without reaching the limit check.
        PayChannel channel = payType > 0 ? findPayChannel(payType) : getDefaultChannel();
        if (channel == null || !channel.isInited()) {
            order.setResultCode(-2);
            onPayFinish(order);
            return;
        }
        // The order takes the channel's pay info before the limit check reads its price and before
        // the channel is called.
        order.applyPayInfo(channel);
        try {
            // True from checkLimit ends the order with -3, the same code PayManager uses for an
            // unknown fee point.
            if (dailyLimit().checkLimit(order.getPayStatus())) {
                order.setResultCode(-3);
                onPayFinish(order);
                return;
            }
            channel.pay(activity, order);
        } catch (RuntimeException e) {
            // Any runtime failure of the limit check or of the channel gives code 1, reported
            // through the channel's onPayFinish rather than this class's.
            AppLogger.logDebugWithThrowable(TAG, "pay channel " + channel.getPayType() + ": the order failed", e);
            order.setResultCode(1);
            channel.onPayFinish(order);
        }
    }

    /** A pay has finished: the game is told; a paid order counts towards the limit and is shipped or kept. */
    public void onPayFinish(PayConfig order) {
        // Nonzero codes (-2, -3, 1 or a channel's own) reach the game as the code's text. They are
        // neither deduplicated nor counted towards the limit.
        if (order.getResultCode() != 0) {
            post(String.valueOf(order.getResultCode()), order);
            return;
        }
        // Set.add returns false for a number already seen, so a repeated paid result is dropped
        // before any event. Orders with an empty number are never deduplicated.
        if (!TextUtils.isEmpty(order.getOrderNo()) && !deliveredOrders.add(order.getOrderNo())) {
            AppLogger.logDebug(TAG, "order " + order.getOrderNo() + " was delivered already");
            return;
        }
        // When on, the stored list is read, the order appended and the list written back whole,
        // until consumeOrders ships them. When off, DataSyncManager replays its kept values right
        // away.
        if (consumeOrderSwitch) {
            List<PayConfig> unshipped = loadUnshipped();
            unshipped.add(order);
            saveUnshipped(unshipped);
        } else {
            DataSyncManager.getInstance().syncOrders();
        }
        // Posted after the order is stored, so the unshipped list already holds it when the game
        // hears of it. The limit counts it last.
        post(PAID, order);
        dailyLimit().onReward(order);
    }

    /** A paid order found again (a lost order): it reaches the game unless it did already. */
    public void deliverOrder(PayConfig order) {
        // Forcing code 0 sends the order down the paid path, where the number check keeps it from
        // reaching the game twice.
        order.setResultCode(0);
        onPayFinish(order);
    }

    private void post(String code, PayConfig order) {
        // Event fields in order: 11, the result code as text, the pay name, the pay detail and the
        // order number.
        EventBus.getDefault().post(new TaggedArgs(11, code, order.getPayName(), order.getPayDetail(), order.getOrderNo()));
    }

    private DailyLimitManager dailyLimit() {
        // The instance is kept even when loadPrefs throws, so loading is not tried again until
        // start() drops it.
        if (dailyLimit == null) {
            dailyLimit = new DailyLimitManager();
            try {
                dailyLimit.loadPrefs("pay_daily_limit");
            } catch (ClassCastException e) {
                // the month total is read under the hidden key ("") that a paid order left the month stamp under
                AppLogger.logDebug(TAG, "the daily limit's month total was not read: " + e);
            }
        }
        return dailyLimit;
    }

    // The orders the game consumes itself.

    public void setConsumeOrderSwitch(boolean on) {
        consumeOrderSwitch = on;
    }

    public boolean getConsumeOrderSwitch() {
        return consumeOrderSwitch;
    }

    /** The paid orders whose goods the game has not taken yet, as a JSON array. */
    public String getUnshippedOrderList() {
        return toJson(loadUnshipped());
    }

    /** The game took the goods of its unshipped orders: they are shipped, and their channels told. Returns them. */
    public String consumeOrders() {
        List<PayConfig> unshipped = loadUnshipped();
        // The store is emptied before DataSyncManager replays, and the orders read beforehand are
        // the ones returned.
        saveUnshipped(new ArrayList<PayConfig>());
        DataSyncManager.getInstance().syncOrders();
        return toJson(unshipped);
    }

    /** The unshipped orders that did not reach the game in this run (lost orders) reach it now. */
    public void deliverLostOrders() {
        for (PayConfig order : loadUnshipped()) {
            // Only orders not yet posted in this process are posted. They stay stored until
            // consumeOrders.
            if (deliveredOrders.add(order.getOrderNo())) {
                post(PAID, order);
            }
        }
    }

    /** An unshipped order of this number reaches the game if it did not yet. */
    public void checkOrder(String orderNo) {
        for (PayConfig order : loadUnshipped()) {
            // Posts at most once per number in this process, even when the store holds that number
            // twice.
            if (TextUtils.equals(order.getOrderNo(), orderNo) && deliveredOrders.add(orderNo)) {
                post(PAID, order);
            }
        }
    }

    private List<PayConfig> loadUnshipped() {
        List<PayConfig> orders = new ArrayList<>();
        try {
            // A missing key gives an empty list. On malformed JSON, the orders parsed before the
            // error are still returned.
            JSONArray array = new JSONArray(MmkvStore.getString(KEY_UNSHIPPED, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PayConfig order = new PayConfig();
                order.setPayName(json.optString("itemId"));
                order.setOrderNo(json.optString("orderId"));
                order.setPayStatus(json.optInt("price"));
                order.setPayBody(json.optString("name"));
                order.setPayDetail(json.optString("extra"));
                order.setPayType(json.optInt("payType"));
                // Stored orders are paid ones, so every loaded order carries code 0.
                order.setResultCode(0);
                orders.add(order);
            }
        } catch (JSONException e) {
            AppLogger.logDebug(TAG, "unreadable unshipped orders: " + e);
        }
        return orders;
    }

    private void saveUnshipped(List<PayConfig> orders) {
        MmkvStore.putString(KEY_UNSHIPPED, toJson(orders));
    }

    /**
     * The field names match those loadUnshipped reads. An order that fails to write is skipped and
     * the rest are still written.
     */
    private static String toJson(List<PayConfig> orders) {
        JSONArray array = new JSONArray();
        for (PayConfig order : orders) {
            try {
                array.put(new JSONObject().put("itemId", order.getPayName()).put("orderId", order.getOrderNo())
                        .put("price", order.getPayStatus()).put("name", order.getPayBody())
                        .put("extra", order.getPayDetail()).put("payType", order.getPayType()));
            } catch (JSONException e) {
                AppLogger.logDebug(TAG, "order not written: " + e);
            }
        }
        return array.toString();
    }

    // What the pay SDKs hand over.

    /** Run when the channel's SDK asks to open the app's permission settings (a new intent that says so). */
    public void setPendingVivoAction(Runnable action) {
        pendingVivoAction = action;
    }

    public void handleNewIntent() {
        // Does nothing until an action is set. The action stays set and runs again on every call.
        if (pendingVivoAction != null) {
            pendingVivoAction.run();
        }
    }

    /** Run when the game asks to leave: the pay SDK's own exit. */
    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /** Runs the pay SDK's exit when one is set; false when there is none. */
    public boolean openExitGame() {
        if (openExitGameCallback == null) {
            return false;
        }
        openExitGameCallback.run();
        return true;
    }

    /** Run once the player confirmed leaving: ends the process. */
    public void setReloginAction(Runnable action) {
        reloginAction = action;
    }

    public void runReloginAction() {
        if (reloginAction != null) {
            reloginAction.run();
        }
    }

    /**
     * A setting of the app's meta-data kept as text by a prefix (a number alone would be read as a number):
     * the value from its first digit on, or all of it when it has none.
     */
    public String trimPrefixedValue(String key) {
        // Without a context the value is empty and is returned as is. "ab12cd" gives "12cd", and
        // "abc" gives "abc".
        Context context = AppSdk.shared().getContext();
        String value = context == null ? "" : DeviceUtils.getMetaData(context, key);
        for (int i = 0; i < value.length(); i++) {
            if (Character.isDigit(value.charAt(i))) {
                return value.substring(i);
            }
        }
        return value;
    }
}
