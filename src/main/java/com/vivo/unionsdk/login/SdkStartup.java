/*
 * Holds startup state for the SDK and drives remote-config checks and startup reporting. report
 * sends one of two reports depending on channel availability, may start verification, and then
 * calls init. init requests a config refresh whose callback records an online flag in
 * ChannelStore, and it loads all dispatched configs only when the cached switches allow it. The
 * enabled flag gates setRetryCount, and report resets that flag to true.
 */
package com.vivo.unionsdk.login;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.cache.RemoteConfigManager;
import com.vivo.unionsdk.plugin.config.dispatch.ConfigDispatcher;
import com.vivo.unionsdk.deviceinfo.PayReporter;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

public class SdkStartup {
    /**
     * Channel passed to the availability checks and to the fallback report; setEnabled can change
     * it.
     */
    private int channel = 1;
    private boolean enabled = true;
    private int retryCount = 1;

    public static SdkStartup getInstance() {
        return SdkStartup.InstanceHolder.instance;
    }

    private void requestConfig(final Context context) {
        // The switch key differs between vivo and other devices; the same key is read from the
        // remote cache and written to ChannelStore.
        final String switchName = Helpers.isVivoMobile() ? StringDecoder.decode(new byte[]{}, 80) : StringDecoder.decode(new byte[]{}, 143);
        RemoteConfigManager.getInstance().refresh(context.getPackageName(), new RemoteConfigManager.RefreshCallback() {
            @Override
            public void onRefreshed() {
                String online = RemoteConfigManager.getInstance().getCachedValue(switchName, "");
                // Online when the cached value is non-empty and contains either a decoded token or
                // this device's product name.
                boolean isOnline = !TextUtils.isEmpty(online) && (online.contains(StringDecoder.decode(new byte[]{}, 214)) || online.contains(Device.getProductName()));
                ChannelStore.getInstance(context).putBoolean(switchName, isOnline);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled, int channel) {
        this.enabled = enabled;
        // A channel of -1 keeps the current channel.
        if (channel != -1)
            this.channel = channel;
    }

    public void init(Context context) {
        if (context == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 69));
            return;
        }
        requestConfig(context);
        // These cache reads run right after the refresh request, so they see whatever values are
        // cached at that moment.
        String switchValue = RemoteConfigManager.getInstance().getCachedValue(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 73));
        boolean isOpen = TextUtils.equals(switchValue, StringDecoder.decode(new byte[]{}, 5));
        String cachedMinVersion = RemoteConfigManager.getInstance().getCachedValue(StringDecoder2.decode(new byte[]{}, 156), String.valueOf(Build.VERSION_CODES.M));
        // M is the fallback for both the cache default and the parse; for example, a cached 26 on
        // an API 24 device skips loadAll.
        int minVersion = Helpers.stringToInt(cachedMinVersion, Build.VERSION_CODES.M);
        if (Helpers.isThirdApp() && isOpen && Build.VERSION.SDK_INT >= minVersion && !Helpers.isVivoMobile()) {
            ConfigDispatcher.loadAll(context);
        }
        LOG.d(StringDecoder2.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 233) + Helpers.isVivoMobile());
    }

    public void report(Context context) {
        // Resetting enabled here makes later setRetryCount calls do nothing until
        // setEnabled(false, ...) is called.
        this.enabled = true;
        Context ac = context.getApplicationContext();
        if (VivoSdkConfig.getInstance().checkAvailability(context, this.channel)) {
            HashMap<String, String> map = new HashMap<String, String>();
            String times = String.valueOf(System.currentTimeMillis());
            map.put(StringDecoder.decode(new byte[]{}, 233), times);
            map.put(StringDecoder2.decode(new byte[]{}, 113), StringDecoder.decode(new byte[]{}, 118));
            map.put(StringDecoder.decode(new byte[]{}, 208), StringDecoder.decode(new byte[]{}, 205));
            // This branch reports with source 1 and the application context, while the other
            // branch uses this.channel and the given context.
            PayReporter.reportMapWithSource(map, ac, 1, ac.getPackageName(), null);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{}, 47));
            String retry = String.valueOf(retryCount);
            map.put(StringDecoder2.decode(new byte[]{}, 28), retry);
            PayReporter.reportMapWithSource(map, context, this.channel, context.getPackageName(), null);
        }

        // Availability is checked again rather than reusing the first result.
        if (!VivoSdkConfig.getInstance().checkAvailability(context, channel)) {
            ConfigManager.getInstance().beginVerify();
        }

        LOG.d(StringDecoder2.decode(new byte[]{}, 10), StringDecoder2.decode(new byte[]{}, 207));
        init(context);
    }
    public void setRetryCount(int count){
        // Ignored while enabled; since enabled starts true, only a prior setEnabled(false, ...)
        // lets the count change.
        if (enabled)
            return;
        this.retryCount = count;
    }

    public static class InstanceHolder {
        public static final SdkStartup instance = new SdkStartup();
    }
}
