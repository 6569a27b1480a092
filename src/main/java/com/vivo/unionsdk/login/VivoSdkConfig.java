/*
 * Holds the app context, id and config info set by configure, plus a reported flag. reportSuccess
 * sets that flag, connects SdkClientManager with the stored values and sends a report. isEnabled
 * and checkAvailability combine the flag with the device type and stored channel booleans to
 * decide availability.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.client2.SdkClientManager;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class VivoSdkConfig {
    private boolean reported = false;
    private Context appContext;
    private String appId;
    private VivoConfigInfo configInfo;

    private VivoSdkConfig() {
    }

    public static VivoSdkConfig getInstance() {
        return ConfigHolder.instance;
    }

    /**
     * Must run before reportSuccess, which reads the package name from appContext and passes all
     * three values on.
     */
    public void configure(Context context, String appId, VivoConfigInfo configInfo) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        this.configInfo = configInfo;
    }

    public void reportSuccess() {
        // Set before connecting and never reset in this class, so isEnabled keeps using it for the
        // rest of the process.
        this.reported = true;
        LOG.d(StringDecoder2.decodeString(new byte[0], 92), StringDecoder2.decodeString(new byte[0], 77));
        SdkClientManager.getInstance().connect(this.appContext, this.appId, this.configInfo);
        HashMap<String, String> map = new HashMap<>();
        map.put(StringDecoder2.decodeString(new byte[0], 24), StringDecoder.decode(new byte[0], 78));
        PayReporter.reportMapWithSource(map, this.appContext, 1, this.appContext.getPackageName(), null);
    }

    /**
     * On non-vivo devices a false flag is replaced by reported. For example, non-vivo with flag
     * false and reported true returns true, while on vivo devices the flag is returned as given.
     */
    public boolean isEnabled(boolean flag) {
        boolean _flag = !Helpers.isVivoMobile() && !flag ? this.reported : flag;
        return _flag;
    }

    public boolean checkAvailability(Context context, int x) {
        // Non-vivo devices use the negated value of one stored key, and vivo devices use the plain
        // value of another.
        boolean isVivo = !Helpers.isVivoMobile()
                ? !ChannelStore.getInstance(context).getBoolean(StringDecoder2.decodeString(new byte[0], 155))
                : ChannelStore.getInstance(context).getBoolean(StringDecoder.decode(new byte[0], 182));
        String string = StringDecoder2.decodeString(new byte[0], 56) + Helpers.isVivoMobile() + StringDecoder.decode(new byte[0], 13) + isVivo;
        LOG.d(StringDecoder.decode(new byte[0], 171), string);
        // When x is 2 the input is forced to false, so the result is then reported on non-vivo
        // devices and false on vivo devices.
        isVivo = x == 2 ? false : isVivo;
        return VivoSdkConfig.getInstance().isEnabled(isVivo);
    }

    public static class ConfigHolder {
        public static VivoSdkConfig instance = new VivoSdkConfig();
    }
}
