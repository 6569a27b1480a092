/*
 * Drives one verification attempt: begin marks it in progress, and startVerify picks a client from
 * the installed version code of another package, connects it and waits. The client reports back
 * through onVerifyResult, which sends the final state to ConfigManager and the reporting layer.
 * The state field is shared by these steps, and a second begin while it is 2 is ignored.
 */
package com.vivo.unionsdk.client3;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.widget.Toast;

import com.vivo.unionsdk.Constants2;
import com.vivo.unionsdk.config.SdkGuard;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.login.VivoSdkConfig;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class VerifyController implements BaseClient.ConnectCallback {
    private Context appContext;
    private BaseClient client;
    private String appKey;
    private int verifyType;
    /**
     * Starts at 1. begin writes 2 directly, so ConfigManager and the report only see the later
     * values that pass through setState.
     */
    private int state;
    private boolean useNewProtocol;

    public VerifyController(Context context, String appKey, int verifyType) {
        this.useNewProtocol = false;
        this.state = 1;
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
        this.verifyType = verifyType;
    }

    public int getState() {
        return this.state;
    }

    public BaseClient getVerifier() {
        return this.client;
    }

    /**
     * A call while state is 2 only logs a warning. Any other state, including a finished one,
     * starts a fresh attempt.
     */
    public void begin() {
        if (this.state == 2) {
            LOG.w(StringDecoder.decode(new byte[0], 162), StringDecoder.decode(new byte[0], 167));
            return;
        }
        this.state = 2;
        this.startVerify(true);
    }

    private void setState(int state) {
        this.state = state;
        ConfigManager.getInstance().setOrderStatus(this.state);
        // States 3 and 4 show a short toast, but only on devices that Helpers does not identify as
        // vivo.
        if ((state == 3 || state == 4) && !Helpers.isVivoMobile()) {
            Toast.makeText(this.appContext, Constants2.getText(StringDecoder2.decodeString(new byte[0], 234)), 0).show();
        }
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(StringDecoder.decode(new byte[0], 217), StringDecoder2.decodeString(new byte[0], 56));
        String string = String.valueOf(this.state);
        hashMap.put(StringDecoder.decode(new byte[0], 249), string);
        PayReporter.reportMapWithSource(hashMap, this.appContext, this.verifyType, this.appContext.getPackageName(), null);
    }

    /**
     * A false argument skips all connecting and records state 5. True replaces any earlier client
     * after disconnecting it.
     */
    public void startVerify(boolean result) {
        String message = StringDecoder.decode(new byte[0], 93) + result;
        LOG.i(StringDecoder.decode(new byte[0], 28), message);
        if (!result) {
            this.setState(5);
        } else {
            if (this.client != null) {
                this.client.disconnect();
            }
            int n = Helpers.getAppVersionCode(this.appContext, StringDecoder.decode(new byte[0], 104));
            // A negative n forces the legacy path. For example, verifyType 2 with n = 500 gives
            // false, and verifyType 0 with n = 9 gives true.
            this.useNewProtocol = n < 0 ? false : (this.verifyType == 0 && n < 9 ? false : (this.verifyType == 2 && n < 600 ? false : true));
            // When the host package matches this fixed name, any version under 600 uses the legacy
            // path, whatever verifyType is.
            if (this.appContext.getPackageName().equals(StringDecoder.decode(new byte[0], 219)) && n < 600) {
                this.useNewProtocol = false;
            }
            if (this.useNewProtocol) {
                this.client = new ServiceClient(this.appContext, this.appKey, this.verifyType, n, this);
                SdkGuard.runDynamicEnvCheck(this.appContext);
            } else {
                this.client = new LegacyClient(this.appContext, this.appKey, this.verifyType, this);
                SdkGuard.runDynamicEnvCheck(this.appContext);
            }
            // connect only starts the exchange. The outcome arrives later through onVerifyResult,
            // because this controller was passed to the client as its callback.
            this.client.connect();
        }
    }

    @Override
    public void onVerifyResult(int n) {
        // Any nonzero result drops the client and calls VivoSdkConfig.reportSuccess, which also
        // sets the flag that isEnabled reads. A result of 0 keeps the client and only updates
        // state.
        if (n != 0) {
            this.client = null;
            VivoSdkConfig.getInstance().reportSuccess();
        }
        this.setState(n);
    }
}
