/*
 * Checks that the plugin context holds every value later steps rely on before letting the chain go
 * on. The checks form one nested chain in a fixed order: app key, activity, result callback, app
 * id, token, user id. The first missing value picks the failure message, and later fields are not
 * examined. An empty message after the chain means every check passed, so onSuccess is called.
 * Otherwise the prefixed message is logged and AuthManager is told of the failure with code 100.
 */
package com.vivo.sdkplugin.step;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Activity;
import android.text.TextUtils;

import com.vivo.sdkplugin.PluginContext;
import com.vivo.unionsdk.login.AuthManager;
import com.vivo.unionsdk.utils.LOG;

public class ParamCheckStep implements Step {
    @Override
    public void handle(Step.Callback2 context) {
        LOG.d(StringDecoder2.decodeString(new byte[] {68, 11, -44, -102, 87, -103, 101, 33},
                50), StringDecoder2.decodeString(new byte[] {1, -104, -3, -122, 97,
                -29, 94, -72, 76}, 199));
        // Serves as the pass/fail flag: it stays empty unless one of the checks below assigns a
        // message.
        String failedMsg = "";

        String apiKey = ((PluginContext) context).getAppKey();
        // TextUtils.isEmpty treats null and "" alike, so either counts as missing here and for the
        // app id, token and user id below.
        if (TextUtils.isEmpty(apiKey)) {
            failedMsg = StringDecoder2.decodeString(new byte[] {-91, -60, 67, -126, 99, -52, 19,
                            -11, -11, -121, -37},
                    96);
        } else {
            Activity activity = ((PluginContext) context).getActivity();
            if (activity == null) {
                failedMsg = StringDecoder.decodeString(new byte[] {79, -15, 113, -38, 65, 29, -38,
                        -92, -62, -25, 19}, 61);
            } else {
                // For example, if a key and an activity are present but there is no result
                // callback, this branch sets the message and the app id, token and user id are
                // never read.
                if (((PluginContext) context).getResultCallback() == null) {
                    failedMsg = StringDecoder2.decodeString(new byte[] {-97, 122, -10, -21, 37,
                                    -119, -114, -26, -35, 3, 28},
                            186);
                } else {
                    String appId = ((PluginContext) context).getAppId();
                    if (TextUtils.isEmpty(appId)) {
                        failedMsg = StringDecoder.decodeString(new byte[] {60, -11, 10, -54,
                                        -56, 76, -121, -49, -25, 57, -101}, 179);
                    } else {
                        String accessToken = ((PluginContext) context).getToken();
                        if (TextUtils.isEmpty(accessToken)) {
                            failedMsg = StringDecoder2.decodeString(new byte[] {-118, 58, -28, 38,
                                            112, -53, -48, 98, 56, -35, 93},
                                    82);
                        } else {
                            String userId = ((PluginContext) context).getUserId();
                            if (TextUtils.isEmpty(userId)) {
                                failedMsg = StringDecoder.decodeString(new byte[] {-87, 64, 5, -112,
                                        101, -41, 18, -31, -62}, 39);
                            }
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(failedMsg)) {
            LOG.i(StringDecoder2.decodeString(new byte[] {74, 26, 15, -103, -110, 117, 93, -57,
                    100}, 242), StringDecoder.decodeString(new byte[] {82, -101, 90,
                    -31, -93, 18, 62, 18, -28}, 87));
            context.onSuccess();
        } else {
            failedMsg = StringDecoder2.decodeString(new byte[] {33, -41, -28, -72, 11, -5, -17, -120,
                            8, -35, -95, 90,
                    -5, -9}, 101) + failedMsg;
            LOG.i(StringDecoder2.decodeString(new byte[] {29, -12, -113, -33, -19, 29, -21, -88,
                    -46, 23, 19, 75, -115, -10, -73, 52, 102, 21, -16, 55, 81, 10,
                    -4, -53, -115, -82, -54, 7}, 10), failedMsg);
            // Failure is reported through AuthManager, not the context, and onSuccess is not
            // called, so the chain stops here.
            AuthManager.getInstance().notifyFailed(100);
        }
    }
}
