/*
 * Decides whether to start the payment SDK in this process. onCreate returns early outside the
 * main process. It then reads a secondary config from the shared analytics instance and stops if
 * one config value equals a fixed decoded string. Otherwise it initializes the login manager with
 * the application and calls onInitFinish, so isInited reports true. attachBaseContext only logs.
 */
package com.O.pay.init;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import app.remoteconfig.XmlMapParser;
import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.process.ProcessUtils;
import app.login.hook.model.LoginManager;

import android.app.Application;
import android.content.Context;

import com.O.sdk.module.SdkModule;

public class PaySdkInitializer extends SdkModule {
    @Override
    public void attachBaseContext(Application app, Context base) {
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 198), StringDecoder2.decodeString2(new byte[]{}, 159));
    }

    @Override
    public int getPayType() {
        // This pay type is fixed and does not depend on config or process.
        return 107;
    }

    @Override
    public void onCreate(final Application app) {
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 175), StringDecoder2.decodeString2(new byte[]{}, 134));

        // Secondary processes return here, so their module never becomes inited.
        if (!ProcessUtils.isMainProcess(app.getApplicationContext())) {
            AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 188), StringDecoder.decodeString(new byte[]{}, 73));
            return;
        }
        final XmlMapParser config = AppSdk.shared().getSecondaryConfig();
        AppLogger.logDebugMessage(StringDecoder.decodeString(new byte[]{}, 198), StringDecoder2.decodeString2(new byte[]{}, 16) + config);
        // A null config does not block startup, and initialization goes ahead.
        if (config != null) {
            String payDisable = config.getValue(StringDecoder2.decodeString2(new byte[]{}, 89), StringDecoder2.decodeString2(new byte[]{}, 141));
            AppLogger.logDebugMessage(StringDecoder2.decodeString2(new byte[]{}, 156), StringDecoder.decodeString(new byte[]{}, 82) + payDisable);
            if (StringDecoder2.decodeString2(new byte[]{}, 71).equals(payDisable)) {
                return;
            }
        }
        LoginManager.getInstance().initSdk(app);
        // This runs only after initSdk returns; if initSdk throws, the inited flag stays false.
        onInitFinish();
    }
}
