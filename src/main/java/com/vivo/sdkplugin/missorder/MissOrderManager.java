/*
 * Recovers payments whose completion was not delivered. requestMissOrders asks a server for
 * unfinished orders, sending identity headers and the user's token. Its parser hands the returned
 * array to handleOrderJson, which builds OrderResultInfo objects, reports an event, caches their
 * trans numbers in transNos and passes the list to the handler. hasCachedTransNo checks later
 * lists against that cache, reportCompleteOrders and queryOrders send commands through
 * CommandClient, and uploadOrderInfo posts joined trans numbers with a command string. The cache
 * is replaced wholesale each time a non-null list is saved.
 */
package com.vivo.sdkplugin.missorder;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PayParams;
import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.deviceinfo.StatInfoBuilder;
import com.vivo.unionsdk.login.LoginManager;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.request.DataLoadListener;
import com.vivo.unionsdk.request.DataLoader;
import com.vivo.unionsdk.request.DataParser;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.ResponseData;
import com.vivo.unionsdk.sign.WebCookies;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissOrderManager {
    /**
     * Trans numbers from the last list given to saveTransNos, either directly or through
     * handleOrderJson; it stays empty until then, so hasCachedTransNo returns false before any
     * save.
     */
    private final List<String> transNos = new ArrayList<>();
    private Context context;
    private MissOrderEventHandler handler;

    public MissOrderManager(Context context, MissOrderEventHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Joins entries with a decoded separator, skipping null or empty ones. It returns null for
     * null or empty input, and an empty string when every checked entry is empty; callers treat
     * both alike through TextUtils.isEmpty.
     */
    private String joinTransNos(List<String> transnoList) {
        if (transnoList == null || transnoList.isEmpty()) {
            return null;
        }
        // at most the first 100 entries are joined
        int size = Math.min(transnoList.size(), 100);
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(transnoList.get(i))) {
                // The separator goes in before an entry only when something is already written, so
                // ["", "a", "", "b", ""] yields a, separator, b with no leading or trailing
                // separator.
                if (tmp.length() > 0) {
                    tmp.append(StringDecoder.decodeString(new byte[]{}, 50));
                }
                tmp.append(transnoList.get(i));
            }
        }
        return tmp.toString();
    }

    /**
     * True when at least one given trans number is in the cache; false for a null or empty
     * argument, an empty cache, or when the disjoint check throws.
     */
    public boolean hasCachedTransNo(List<String> transnoList) {
        if (transNos.size() != 0 && transnoList != null && transnoList.size() != 0) {
            boolean noInCached = true;
            try {
                // Collections.disjoint returns true when the two collections share no element,
                // which is why the result is negated on return.
                noInCached = Collections.disjoint(transnoList, transNos);
            } catch (Exception e) {
                LOG.e(StringDecoder.decodeString(new byte[]{}, 23),
                        StringDecoder2.decodeString(new byte[]{}, 199), e);
                return false;
            }

            return !noInCached;
        } else {
            return false;
        }
    }

    /**
     * Sends a SendCompleteOrderCommand carrying the joined trans numbers, tagged with this app's
     * package name; nothing is sent when the join yields null or empty.
     */
    public void reportCompleteOrders(List<String> transnoList) {
        String params = joinTransNos(transnoList);
        if (!TextUtils.isEmpty(params)) {
            SendCompleteOrderCommand command = new SendCompleteOrderCommand();
            command.setParams(params);
            CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
        }
    }

    /**
     * Replaces the cache with the given elements; a null list leaves the previous cache untouched.
     */
    public void saveTransNos(List<String> transnoList) {
        try {
            if (null != transnoList) {
                transNos.clear();
                transNos.addAll(transnoList);
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decodeString(new byte[]{}, 229),
                    StringDecoder2.decodeString(new byte[]{}, 241), e);
        }
    }

    /**
     * Posts the joined trans numbers and cmd to UPLOAD_ORDER_URL as a header map that also carries
     * app version, package name, device model and identifiers. It returns early when nothing is
     * left after joining. The listener only logs, and the parser returns an empty ResponseData, so
     * this method yields no result to its caller.
     */
    public void uploadOrderInfo(List<String> transnoList, String cmd) {
        String transNo = joinTransNos(transnoList);
        if (TextUtils.isEmpty(transNo)) {
            return;
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        // Shared identifier entries are filled first, so any later put with the same key would
        // overwrite them in the HashMap.
        StatInfoBuilder.fillIdentifiers(headers, context);
        String version = Helpers.formatPackageVersion(context);
        headers.put(StringDecoder.decodeString(new byte[]{}, 92), version);

        headers.put(StringDecoder2.decodeString(new byte[]{}, 117),
                StringDecoder2.decodeString(new byte[]{}, 50));
        String packageName = context.getPackageName();
        headers.put(StringDecoder.decodeString(new byte[]{}, 5), packageName);

        // the IMEI is only sent below Android 10
        if (Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            headers.put(StringDecoder2.decodeString(new byte[]{}, 154), imei);
        }
        String model = Device.getProductName();
        headers.put(StringDecoder2.decodeString(new byte[]{}, 74), model);
        headers.put(StringDecoder2.decodeString(new byte[]{}, 88),
                transNo);

        // The CP order number comes from the PayParams that WebCookies.parseDownloadInfo returns
        // for PARAMS_KEY; when that is null the header is simply omitted.
        PayParams params = WebCookies.parseDownloadInfo(Constants2.PARAMS_KEY);
        if (params != null) {
            String cpOrder = params.getOrderNo();
            headers.put(StringDecoder.decodeString(new byte[]{}, 214), cpOrder);
        }
        headers.put(StringDecoder.decodeString(new byte[]{}, 196), cmd);

        DataLoader.requestData(Constants2.UPLOAD_ORDER_URL, headers,
                new DataLoadListener() {
                    @Override
                    public void onDataLoadSucceeded(ResponseData inData) {
                        LOG.d(StringDecoder.decodeString(new byte[]{}, 140),
                                StringDecoder2.decodeString(new byte[]{}, 138));
                    }

                    @Override
                    public void onDataLoadFailed(RequestError err) {
                        LOG.d(StringDecoder.decodeString(new byte[]{}, 77),
                                StringDecoder2.decodeString(new byte[]{}, 24));
                    }
                },
                new DataParser() {
                    @Override
                    public ResponseData parseData(JSONObject jsonObject) {
                        return new ResponseData();
                    }
                }
        );
    }

    /**
     * Sends a QueryOrderCommand for this package through CommandClient; this method neither waits
     * for nor reads a reply.
     */
    public void queryOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * Builds a header map like the one in uploadOrderInfo, but takes the order number from
     * LoginManager's user info, adds the token and sends no trans numbers. The parser, not the
     * success callback, is what delivers the orders into handleOrderJson.
     */
    public void requestMissOrders(String uid, String token) {
        HashMap<String, String> headers = new HashMap<>();
        StatInfoBuilder.fillIdentifiers(headers, context);
        String version = Helpers.formatPackageVersion(context);
        headers.put(StringDecoder.decodeString(new byte[]{}, 136), version);
        headers.put(StringDecoder2.decodeString(new byte[]{}, 186), StringDecoder.decodeString(new byte[]{}, 35));
        String packageName = context.getPackageName();
        headers.put(StringDecoder2.decodeString(new byte[]{}, 225), packageName);

        // Same API-level gate as in uploadOrderInfo, which keeps the IMEI header out on API 29 and
        // above.
        if (Build.VERSION.SDK_INT < 29) {
            String imei = Device.getImei(context);
            headers.put(StringDecoder.decodeString(new byte[]{}, 129), imei);
        }
        String model = Device.getProductName();
        headers.put(StringDecoder.decodeString(new byte[]{}, 9), model);

        PayParams params = LoginManager.getInstance().getUserInfo();
        if (params != null) {
            String cpOrder = params.getOrderNo();
            headers.put(StringDecoder2.decodeString(new byte[]{}, 51), cpOrder);
        }
        headers.put(StringDecoder2.decodeString(new byte[]{}, 20), token);

        DataLoader.requestData(Constants2.QUERY_MISS_ORDER_URL, headers,
                new DataLoadListener() {
                    @Override
                    public void onDataLoadSucceeded(ResponseData inData) {
                        LOG.d(StringDecoder.decodeString(new byte[]{}, 202),
                                StringDecoder.decodeString(new byte[]{}, 215));
                    }

                    @Override
                    public void onDataLoadFailed(RequestError err) {
                        LOG.d(StringDecoder2.decodeString(new byte[]{}, 54),
                                StringDecoder2.decodeString(new byte[]{}, 189));
                    }
                },
                new DataParser() {
                    @Override
                    public ResponseData parseData(JSONObject jsonObject) throws JSONException {
                        // getJSONArray throws JSONException when the key is missing or is not an
                        // array, and that exception propagates out of parseData as declared.
                        JSONArray unSuccessfulOrders = jsonObject.getJSONArray(
                                StringDecoder2.decodeString(new byte[]{}, 26));
                        if (unSuccessfulOrders == null) {
                            LOG.e(StringDecoder.decodeString(new byte[]{}, 103),
                                    StringDecoder.decodeString(new byte[]{}, 181));
                            return null;
                        }
                        // The array is serialized back to text because handleOrderJson takes a
                        // string; parseData returns null in both branches.
                        handleOrderJson(unSuccessfulOrders.toString());
                        return null;
                    }
                }
        );
    }

    /**
     * Parses a JSON array of order objects, each of which must have string fields for the CP order
     * number and the trans number. It does nothing when the string is empty or no handler is set.
     * Non-empty results are reported, cached and passed to the handler in that order; an empty
     * array returns before any of these steps.
     */
    public void handleOrderJson(String unSuccessfulOrders) {
        if (TextUtils.isEmpty(unSuccessfulOrders)) {
            return;
        }

        if (handler != null) {
            String errMsg;
            try {
                List<OrderResultInfo> lostOrders = new ArrayList<>();
                List<String> resultlist = new ArrayList<>();
                JSONArray unSuccessfulOrdersArray = new JSONArray(unSuccessfulOrders);
                StringBuilder transnos = new StringBuilder();
                for (int i = 0; i < unSuccessfulOrdersArray.length(); i++) {
                    // The cast throws ClassCastException for a non-object element, which the
                    // JSONException catch does not cover. getString throws JSONException for a
                    // missing field, which abandons the whole batch with only an error log.
                    JSONObject orderJson = (JSONObject) unSuccessfulOrdersArray.get(i);
                    OrderResultInfo orderInfo = new OrderResultInfo.Builder()
                            .cpOrderNumber(orderJson.getString(
                                    StringDecoder.decodeString(new byte[]{}, 68)))
                            .transNo(orderJson.getString(
                                    StringDecoder2.decodeString(new byte[]{}, 87)))
                            .build();
                    lostOrders.add(orderInfo);
                    resultlist.add(orderInfo.getTransNo());
                    // The reported string reads one more field per order and places a decoded
                    // separator by index, so three orders give value, sep, value, sep, value, with
                    // nothing after the last.
                    transnos.append(
                            orderJson.getString(StringDecoder.decodeString(new byte[]{}, 14)));
                    if (i < (unSuccessfulOrdersArray.length() - 1)) {
                        transnos.append(StringDecoder2.decodeString(new byte[]{}, 162));
                    }
                }

                if (lostOrders.isEmpty()) {
                    return;
                }
                PayReporter.reportEvent(context,
                        StringDecoder.decodeString(new byte[]{}, 66), new String[]{transnos.toString()});
                // Caching comes before handler.process, so hasCachedTransNo already sees these
                // numbers while the handler runs.
                saveTransNos(resultlist);
                handler.process(lostOrders);
                return;
            } catch (JSONException e) {
                errMsg = e.getMessage();
            }
            // Reached only after a JSONException, in which case the handler is not called.
            LOG.e(StringDecoder2.decodeString(new byte[]{}, 172), errMsg);
        }
    }
}
