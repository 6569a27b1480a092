/*
 * Asks the server to verify the session before the chain completes. handle copies the app key, app
 * id, token and user id from the PluginContext into a VerifyRequest. It sends the request through
 * the ConfigManager singleton with the host package name. The anonymous ResultCallback then maps
 * the returned code to one of three outcomes: continue, redirect to a client activity, or report
 * the failure.
 */
package com.vivo.sdkplugin.step;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.sdkplugin.request.VerifyRequest;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

public class RemoteVerifyStep implements Step {

    @Override
    public void handle(Step.Callback2 context) {
        LOG.d(StringDecoder2.decodeString(new byte[] {103, -3, -42, -94, 16, -39, 59, -111,
                -113, 68, -91, 84, 101, -62, -33, 72, -102, 49, -37, -127, 121, -59}, 248),
                StringDecoder.decodeString(new byte[] {101, 47,
                        54, -105, -11, -35, 35}, 202));
        // Needs a non-null activity on the context; ParamCheckStep checks this, along with the
        // four values read below.
        String pkgName = ((PluginContext) context).getActivity().getPackageName();
        VerifyRequest request = new VerifyRequest();
        HashMap<String, String> params = new HashMap<>();

        String appKey = ((PluginContext) context).getAppKey();
        params.put(StringDecoder2.decodeString(new byte[] {82, 29, -123, 31, -66, 68, 24}, 146),
                appKey);

        // The variable holds the value of getAppId(), which is sent under the encoded key that
        // follows.
        String openId = ((PluginContext) context).getAppId();
        params.put(StringDecoder2.decodeString(new byte[] {-110, -83, 36, -85, 5, -32, -118, 60,
                45, 54, 97, -33, -65, 45, -22, 92, -89, -3, 80, 34, -79, -82, 86, -2, 17, 70,
                -110, -64, 10, -21, 26, 82, -66, -40, -30, 88, -20, 101}, 124), openId);

        String accessToken = ((PluginContext) context).getToken();
        params.put(StringDecoder2.decodeString(new byte[] {-53, -118, 19, -63, 0, -4, -71, -12,
                -46, 33, 74, -65, 81, -10, 1}, 238), accessToken);

        String userId = ((PluginContext) context).getUserId();
        params.put(StringDecoder2.decodeString(new byte[] {-75, -32, 18, -123, 23, -60, -65, 41,
                -14, 29}, 203), userId);

        request.setParams(params);
        // Code 0 continues the chain. Code -500 launches a client activity the same way
        // LocalCheckStep does. Any other code, such as 403, is passed unchanged to the result
        // callback's verifyFailed.
        ResultCallback uniReq = new ResultCallback() {
            @Override
            public void onResult(int resultcode) {
                if (resultcode == 0) {
                    ((PluginContext) context).onSuccess();
                } else if (resultcode == -500) {
                    Activity activity = ((PluginContext) context).getActivity();
                    // A new map, separate from the request parameters above despite the same name.
                    // It carries one value fixed to 1002 and one encoded key/value pair for the
                    // jump URI.
                    HashMap<String, String> params = new HashMap<>();
                    params.put(StringDecoder2.decodeString(new byte[] {-22, -82, -30, 100, -98, -81,
                            -127, -73, -107, -82, 12, -40, -6, -6, -11, -69, -34, -79, -14,
                            -73, -75, 103, -121, 35, -111, -92, -86, 48, -16, -82, -81, -8, -89,
                            -79, -47, 38, -47}, 254),
                            String.valueOf(1002));
                    params.put(StringDecoder.decodeString(new byte[] {93, 40, 19, 86, -74, -1, 35,
                            -60, -80, 74, -87, 15, -22, -93, -9, -49, -90, 86, 27, 102,
                            -75, -62}, 55), StringDecoder.decodeString(new byte[] {89, 31, -75,
                            -14, -29, -31, -116, 7, 14, 54, -33, -60, -120, -21, -28, -7, 118, 16,
                            85, -56, 73}, 171));
                    final String uri = UrlHelpers.appendParams(StringDecoder.decodeString(
                            new byte[] {-10, -117, -113, -59, -38, -98, 30, 101, -92, 64,
                                    -63, -63, -10}, 139), params);
                    JumpUtils.jumpToClientActivity(activity, uri, activity.getPackageName(), params);
                } else {
                    ((PluginContext) context).getResultCallback().verifyFailed(resultcode);
                }
            }
        };
        // Sending is the last action of handle, so the step's outcome arrives only through the
        // callback above.
        ConfigManager.getInstance().sendCommand(request, uniReq, pkgName);
    }
}
