/*
 * Decides whether the login flow may go on, based on a local capability check. handle asks the
 * AuthManager singleton whether an encoded ability is available, then either passes control on
 * through context.onSuccess or sends the user to a client activity. Both paths cast the context to
 * PluginContext, so callers must pass that type.
 */
package com.vivo.sdkplugin.step;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.vivo.unionsdk.login.AuthManager;
import com.vivo.sdkplugin.PluginContext;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import android.app.Activity;

import java.util.HashMap;

public class LocalCheckStep implements Step {
    /**
     * Builds a deep-link URI from an encoded base plus two parameters, one fixed to 1002. The same
     * map goes to JumpUtils with the host app's package name. A non-null activity is required on
     * the context.
     */
    private void jumpToClient(Step.Callback2 context) {
        Activity activity = ((PluginContext) context).getActivity();
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder.decodeString(new byte[] {-6, -31, 9, 0}, 228),
                String.valueOf(1002));
        params.put(StringDecoder.decodeString(new byte[] {30, 19, -59, 31, -115, 93, 28, 93, 40,
                46, -70, 94, -78, 35, 24, -75, 103, 51, -80, 33, -72}, 9),
                StringDecoder.decodeString(new byte[] {-32, 26, -58, 29, -58, 68, -102, 121, 101,
                        125, -48, 89, -104, 70, 16, -70, 92, 2, -69, 98, -83},
                        185));
        final String uri = UrlHelpers.appendParams(StringDecoder2.decodeString(new byte[] {125,
                -50, -77, -70, -102, -69, -97, -119, 23}, 9), params);
        JumpUtils.jumpToClientActivity(activity, uri, activity.getPackageName(), params);
    }

    @Override
    public void handle(Step.Callback2 context) {
        LOG.d(StringDecoder2.decodeString(new byte[] {82, -18, 26, -49, -19, -109, -105, -20, 17,
                -101, -105, 16, -46, -39, 37, 12, 23}, 237), StringDecoder.decodeString(
                new byte[] {-74, 100, -85, -73, 60, 0, -23, 47, -11}, 201));
        boolean hasPermission = AuthManager.getInstance()
                .checkApkAbility(StringDecoder2.decodeString(new byte[] {-49, -120, 115, -61, -76,
                                126, -59, -68, -41, -9, -62, -60, 57, -35, 124, -81, 5,
                                -21, 94, 100, -106},
                        185));
        // Only this branch signals success. The else branch neither calls onSuccess nor reports a
        // failure, so the step ends without a callback to the context.
        if (hasPermission) {
            LOG.d(StringDecoder2.decodeString(new byte[] {-64, -79, -1, 9, 40, -98, 91, 121, 70,
                    -30, 6, 0, -121, 3}, 198),
                    StringDecoder2.decodeString(new byte[] {-52, -24, -113, -102, -2, -95, -64,
                            -70, 25}, 247));
            context.onSuccess();
        } else {
            LOG.d(StringDecoder2.decodeString(new byte[] {-88, 50, 104, 120, -63, -41, 54, -18, 85,
                    78, 54, -28, 66, -93, -13}, 149), StringDecoder.decodeString(
                    new byte[] {1, -125, -54, -14, 88, 53, -14, -127, 79}, 192));
            jumpToClient(context);
        }
    }
}
