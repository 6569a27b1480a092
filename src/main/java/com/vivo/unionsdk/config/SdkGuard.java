/*
 * Holds two start-up checks for the SDK. runDynamicEnvCheck acts only when the config manager
 * reports self-check enabled and the helpers report no dynamic environment: it then logs that
 * state and queues a ConfigVerifier for the context. verifySdkInterfaces compares the canonical
 * names of two shared interfaces with fixed strings and throws a RuntimeException if either one
 * differs.
 */
package com.vivo.unionsdk.config;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

public class SdkGuard {
    public static void runDynamicEnvCheck(Context ctx) {
        if (ConfigManager.getInstance().isSelfCheck() && !Helpers.isDynamicEnv()) {
            String message = StringDecoder.decode(new byte[]{}, 89) + Helpers.isDynamicEnv();
            LOG.i(StringDecoder.decode(new byte[]{}, 31), message);
            // The verifier runs on a worker thread, so this method returns before verification
            // finishes.
            ThreadUtils.runOnWorkerThread(new ConfigVerifier(ctx));
        }
    }

    // Throws if the shared SDK interfaces do not have the expected canonical names.
    public static void verifySdkInterfaces() {
        String canonicalName = ISdkClient.class.getCanonicalName();
        boolean isClientMatch = TextUtils.equals(StringDecoder.decode(new byte[]{}, 87), canonicalName);
        String canonicalName2 = IClientPolicy.class.getCanonicalName();
        boolean isPolicyMatch = TextUtils.equals(StringDecoder2.decodeString(new byte[]{}, 194), canonicalName2);
        if (!isClientMatch || !isPolicyMatch) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 194));
        }
    }
}
