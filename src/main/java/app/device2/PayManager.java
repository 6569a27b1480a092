/*
 * Turns the game's order map into a PayConfig and hands it to PayManager2.pay. orderPay reads the
 * map by the key constants and fills the config. It takes the price either from the map or from
 * the fee info of the channel that the pay type selects, keeps a text copy of the order in
 * orderTempInfo, and pays with the current activity. The order number is the game's own, or one
 * built from the clock and a running count.
 */
package app.device2;

import app.analytics.AppSdk;

import android.text.TextUtils;

import com.paychannel.PayChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the game's orders: an order names a fee point of the pay channel's fee info (its price and name
 * come from there) or gives its own price and product name; it goes to the pay manager with a new order
 * number unless the game gave one.
 */
public final class PayManager {

    public static final String ITEM_ID = "itemId";
    public static final String COUNT = "count";
    public static final String EXTRA = "extra";
    public static final String CODE = "code";
    public static final String PRICE = "price";
    public static final String ORDER_ID = "orderId";
    public static final String PRODUCT_NAME = "productName";
    public static final String CP_INFO = "cpInfo";
    public static final String BANK = "bank";
    public static final String PAY_TYPE = "payType";

    private static final PayManager INSTANCE = new PayManager();

    /**
     * Replaced by a new map on each orderPay; getOrderTempInfo returns this live reference.
     */
    private HashMap<String, String> orderTempInfo = new HashMap<>();
    private int orderCount;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** The last order as it was taken (its number, item, pay type, price, extra). */
    public HashMap<String, String> getOrderTempInfo() {
        return orderTempInfo;
    }

    public void orderPay(HashMap<String, Object> order) {
        String itemId = text(order.get(ITEM_ID));
        // A missing, unparsable, zero or negative count becomes 1.
        int count = Math.max(1, number(order.get(COUNT), 1));
        // 0 selects the default channel, both in the lookup below and in PayManager2.pay.
        int payType = number(order.get(PAY_TYPE), 0);
        PayConfig config = new PayConfig();
        config.setPayName(itemId);
        config.setPayDetail(text(order.get(EXTRA)));
        config.setPayToken(text(order.get(CODE)));
        config.setPaySign(text(order.get(CP_INFO)));
        config.setPayPath(text(order.get(BANK)));
        String orderId = text(order.get(ORDER_ID));
        config.setOrderNo(TextUtils.isEmpty(orderId) ? newOrderNo() : orderId);

        // Every entry is copied as text, with null becoming an empty string. ORDER_ID is then
        // overwritten with the number actually used, so a generated number shows up in
        // getOrderTempInfo.
        HashMap<String, String> info = new HashMap<>();
        for (Map.Entry<String, Object> entry : order.entrySet()) {
            info.put(entry.getKey(), text(entry.getValue()));
        }
        info.put(ORDER_ID, config.getOrderNo());
        orderTempInfo = info;

        PayManager2 payManager = PayManager2.getInstance4();
        PayChannel channel = payType > 0 ? payManager.findPayChannel(payType) : payManager.getDefaultChannel();
        // A PRICE key wins even when it fails to parse, which gives price 0. Otherwise the price
        // is the fee point's index times the count, so index 600 with count 3 gives 1800. With no
        // started channel no price is set, and pay() then finds no channel either and ends the
        // order with -2.
        if (order.containsKey(PRICE)) {
            config.setPayStatus(number(order.get(PRICE), 0));
            config.setPayBody(text(order.get(PRODUCT_NAME)));
        } else if (channel != null && channel.isInited()) {
            XmlConfig.Item item = channel.getFeeInfo().findItem(itemId);
            if (item == null) {
                // no such fee point: the order ends unpaid
                config.setResultCode(-3);
                payManager.onPayFinish(config);
                return;
            }
            config.setPayStatus(item.getIndex() * count);
            config.setPayBody(item.getValue());
        }
        payManager.pay(AppSdk.shared().getActivity(), config, payType);
    }

    private String newOrderNo() {
        // Gives "P", the current millis, "-" and the count since the process started, so the
        // second generated order reads "P<millis>-2".
        return "P" + System.currentTimeMillis() + "-" + (++orderCount);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The text form is trimmed before parsing. Anything unparsable, including a null value, yields
     * the default.
     */
    private static int number(Object value, int defaultValue) {
        try {
            return Integer.parseInt(text(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
