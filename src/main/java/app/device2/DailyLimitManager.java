/*
 * Enforces per-payment and per-month spending caps by tier, keeping a running total in
 * SharedPreferences that resets when the calendar month changes. loadPrefs must run first, because
 * every other method reads the prefs field and it starts null. checkLimit lets a caller ask before
 * paying whether an amount is blocked, and shows a tip dialog when it is. onReward records a
 * successful payment both locally and in the ServiceRegistry.player counter, whose count then
 * replaces dailyTotal.
 */
package app.device2;

import app.analytics.AppSdk;
import app.cache.util.AppLogger;
import app.cache.util.DeviceInfo;
import app.cache.util.MmkvStore;
import app.cache.util.ThreadUtil;
import app.core.msg.registry.ServiceRegistry;
import app.core.lib.msg.registry.services.CounterSnapshot;
import app.remoteconfig.SplashConfig;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ConfigStore;
import com.yx.wdxxjy.vivo.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DailyLimitManager {
    public SharedPreferences prefs = null;
    public int tier = -1;   //充值档次
    public int dailyTotal = 0;   //本月已充值

    /**
     * Builds and shows the dialog on the UI thread, so it can be called from any thread. Back can
     * dismiss it, but a tap outside cannot.
     */
    public final void showTipDialog(String str) {
        ThreadUtil.runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(AppSdk.shared().getContext(), R.style.ccr);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    if (layoutParams != null) {
                        // -2 is WRAP_CONTENT and gravity 17 is CENTER, so the window sizes to its
                        // content in the middle of the screen.
                        layoutParams.height = -2;
                        layoutParams.width = -2;
                        layoutParams.gravity = 17;
                    }
                    window.setAttributes(layoutParams);
                }
                LinearLayout.LayoutParams layoutParams2;
                LinearLayout ll = (LinearLayout) LayoutInflater.from(AppSdk.shared().getContext()).inflate(R.layout.oq6, null);
                TextView tv_content = (TextView) ll.findViewById(R.id.tv_content);
                TextView tv_OK = (TextView) ll.findViewById(R.id.tv_OK);
                int screenWidth = DeviceInfo.getScreenSize(AppSdk.shared().getContext()).getFirst();
                // The content is four fifths of the screen width; for example, a 1080-pixel-wide
                // screen gives 864.
                layoutParams2 = new LinearLayout.LayoutParams(screenWidth * 4 / 5, -2);
                dialog.setContentView(ll, layoutParams2);
                tv_OK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                tv_content.setText(str);
                dialog.show();
            }
        });
    }

    public void loadPrefs(String prefName) {
        // Mode 0 is MODE_PRIVATE. The total is read here and then cleared if the stored timestamp
        // falls in another month.
        this.prefs = AppSdk.shared().getApplication().getApplicationContext().getSharedPreferences(prefName, 0);
        this.dailyTotal = this.prefs.getInt(StringDecoder.decodeString(new byte[]{}, 222), 0);
        resetIfNewMonth();
    }

    public int getStoredTotal() {
        return this.prefs.getInt(StringDecoder.decodeString(new byte[]{}, 139), 0);
    }

    public int getDailyTotal() {
        return this.dailyTotal;
    }

    /**
     * Calendar field 2 is MONTH. The stored timestamp defaults to now, so with no timestamp saved
     * yet the months match and nothing is cleared.
     */
    public void resetIfNewMonth() {
        Calendar instance = Calendar.getInstance();
        long now = System.currentTimeMillis();
        instance.setTimeInMillis(now);
        int monthNow = instance.get(2);
        instance.setTimeInMillis(this.prefs.getLong(StringDecoder2.decodeString(new byte[]{}, 228), now));
        if (monthNow != instance.get(2)) {
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putInt(StringDecoder2.decodeString(new byte[]{}, 216), 0).apply();
            this.dailyTotal = 0;
        }
    }

    public void addAmount(int amount) {
        // Updates the in-memory total first, then writes the stored values through separate
        // editors, each applied asynchronously.
        this.dailyTotal += amount;
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(StringDecoder.decodeString(new byte[]{}, 123), getDailyTotal() + amount).apply();
        SharedPreferences.Editor edit2 = this.prefs.edit();
        edit2.putInt(StringDecoder2.decodeString(new byte[]{}, 231), getStoredTotal() + amount).apply();
    }


    /**
     * Returns true when the payment must be blocked, after showing the reason; false means the
     * caller may go on. Checks run only when the raw config value is present and differs from the
     * compared string, or when the debug-only flag is set.
     */
    public boolean checkLimit(int newAmount) {
        String isDecode = ConfigStore.getRawValue(StringDecoder.decodeString(new byte[]{}, 138));
        if ((isDecode != null && !isDecode.equalsIgnoreCase(StringDecoder2.decodeString(new byte[]{}, 96))) || (SplashConfig.getConfig().isDebugOnly())) {
            String str;
            try {
                // The counter's value, when present, overrides the local total; any failure
                // reading it is swallowed and the local total is kept.
                CounterSnapshot snapShot =ServiceRegistry.player;
                if (snapShot != null) {
                    this.dailyTotal = snapShot.getCount();
                }
            } catch (Throwable th) {
            }
            String mm;
            String key;
            // -1 marks an unloaded tier. It is parsed once from MMKV and cached; a non-numeric
            // stored string makes Integer.parseInt throw NumberFormatException.
            if (this.tier == -1) {
                if (TextUtils.isEmpty(MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 160), ""))) {
                    key = StringDecoder.decodeString(new byte[]{}, 237);
                    mm = StringDecoder.decodeString(new byte[]{}, 26);
                } else {
                    key = StringDecoder2.decodeString(new byte[]{}, 234);
                    mm = StringDecoder2.decodeString(new byte[]{}, 93);
                }
                this.tier = Integer.parseInt(MmkvStore.getString(key, mm));
            }
            String string = StringDecoder.decodeString(new byte[]{}, 41) + this.dailyTotal + StringDecoder2.decodeString(new byte[]{}, 140) + this.tier + StringDecoder2.decodeString(new byte[]{}, 81) + (this.dailyTotal + newAmount);
            AppLogger.logDebug(StringDecoder.decodeString(new byte[]{}, 109), string);
            int tier = this.tier;
            // Negative tiers and tiers below 8 are always blocked, each with its own fixed
            // message. Tiers 18 and above are never blocked.
            if (tier < 0) {
                str = StringDecoder.decodeString(new byte[]{}, 226);
            } else if (tier < 8) {
                str = StringDecoder.decodeString(new byte[]{}, 49);
            } else {
                if (tier < 16) {
                    // Amounts appear to be in hundredths, since the dialog shows newAmount / 100.
                    // For example, with a total of 18000 and a request of 3000, the sum 21000
                    // exceeds 20000, so the remaining headroom of 2000 is shown as 20.
                    if (newAmount > 5000 || this.dailyTotal + newAmount > 20000) {
                        int limitValue = 20000 - this.dailyTotal;
                        if (limitValue >= 0) {
                            newAmount = limitValue;
                        } else {
                            newAmount = 0;
                        }
                        str = StringDecoder.decodeString(new byte[]{}, 94) + new DecimalFormat(StringDecoder2.decodeString(new byte[]{}, 161)).format(((float) newAmount) / 100.0f) + StringDecoder2.decodeString(new byte[]{}, 115);
                    } else {
                        return false;
                    }
                } else {
                    if (tier >= 18) {
                        return false;
                    }
                    // Tiers 16 and 17 get double the caps: 10000 per payment and 40000 per month.
                    // For example, a total of 41000 gives a headroom of -1000, which is shown as
                    // 0.
                    if (newAmount > 10000 || this.dailyTotal + newAmount > 40000) {
                        int limitValue = 40000 - this.dailyTotal;
                        if (limitValue >= 0) {
                            newAmount = limitValue;
                        } else {
                            newAmount = 0;
                        }
                        str = StringDecoder2.decodeString(new byte[]{}, 78) + new DecimalFormat(StringDecoder.decodeString(new byte[]{}, 161)).format(((float) newAmount) / 100.0f) + StringDecoder.decodeString(new byte[]{}, 210);
                    } else {
                        return false;
                    }
                }
            }
            showTipDialog(str);
            return true;
        }
        return false;
    }

    public void onReward(PayConfig payConfig) {
        // The month reset runs before adding, so a payment in a new month starts from zero.
        resetIfNewMonth();
        // Only result code 0 is recorded. getPayStatus supplies the amount both to the local total
        // and to the shared counter.
        if (payConfig.getResultCode() == 0) {
                    addAmount(payConfig.getPayStatus());

            SharedPreferences.Editor edit = this.prefs.edit();
            // This timestamp is the one resetIfNewMonth compares against on later calls.
            edit.putLong(StringDecoder.decodeString(new byte[]{}, 86), System.currentTimeMillis()).apply();
            try {
                CounterSnapshot snapShot =ServiceRegistry.player;
                if (snapShot != null) {
                    snapShot.add(payConfig.getPayStatus());
                    // Taking dailyTotal back from the counter after add keeps the local value in
                    // step with the shared count; any exception is ignored.
                    this.dailyTotal = ServiceRegistry.player.getCount();
                }
            } catch (Throwable th) {
            }
        }
    }
}
