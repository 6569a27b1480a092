/*
 * Handles command callback 50202. When success is true, it reads a detail parameter and a response
 * code parameter, logs them, and reports the response code as an integer to
 * ConfigManager.notifyResult. It does nothing when success is false.
 */
package com.vivo.sdkplugin.callback;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.unionsdk.cmd.Callback;
import com.vivo.unionsdk.login.ConfigManager;
import com.vivo.unionsdk.utils.LOG;

public class PayResultCallback extends Callback {
    public PayResultCallback() {
        super(50202);
    }

    @Override
    public void doExec(Context context, boolean success) {
        if (success) {
            // 103 is reported if reading fails with a non-Exception throwable, 104 on any Exception
            int code = 103;
            try {

                String detail = getParam(StringDecoder2.decodeString(new byte[]{}, 0xd1));
                String responseCode = getParam(StringDecoder2.decodeString(new byte[]{}, 0xae));
                LOG.d(StringDecoder2.decodeString(new byte[]{}, 0x57), StringDecoder.decodeString(new byte[]{}, 0xa2) + detail + StringDecoder2.decodeString(new byte[]{}, 0x65) + responseCode);
                // Integer.valueOf throws NumberFormatException on a null or non-numeric code,
                // which is caught below and reported as 104.
                code = Integer.valueOf(responseCode);
            } catch (Exception e) {
                code = 104;
                LOG.e(StringDecoder.decodeString(new byte[]{}, 0xf1) , StringDecoder.decodeString(new byte[]{}, 0xda) + e);
            } finally {
                // Running this in finally gives exactly one notifyResult per successful callback,
                // whatever the parse outcome.
                ConfigManager.getInstance().notifyResult(code);
            }
        }

    }
}
