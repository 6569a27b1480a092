package analytics.session;

import app.cache.util.MmkvStore;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

import com.device.info.DeviceInfoHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionTimer {
    public long lastResumeTime;
    public long recentSeconds;
    public long sessionSeconds;
    public long todaySeconds;
    public long totalSeconds;

    public void onStart() {
    }

    public void onStop() {
    }

    // Adds the whole seconds since the last resume to the counters and stores the persisted ones.
    public void accumulate() {
        if (this.lastResumeTime > 0) {
            long elapsed = (DeviceInfoHelper.getElapsedRealtime() - this.lastResumeTime) / 1000;
            if (elapsed > 0) {
                long j = this.sessionSeconds + elapsed;
                this.sessionSeconds = j;
                long j2 = this.totalSeconds + elapsed;
                this.totalSeconds = j2;
                MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 175), j2);
                if (isToday()) {
                    long j3 = this.todaySeconds + elapsed;
                    this.todaySeconds = j3;
                    MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 185), j3);
                }
                if (isWithinLast24Hours()) {
                    long j4 = this.recentSeconds + elapsed;
                    this.recentSeconds = j4;
                    MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 159), j4);
                }
            }
            this.lastResumeTime = DeviceInfoHelper.getElapsedRealtime();
        }
    }

    public void flush() {
        accumulate();
    }

    public boolean isToday() {
        return MmkvStore.getString(StringDecoder.decodeString(new byte[]{}, 49), "").equals(getTodayDate());
    }

    public final String getTodayDate() {
        return new SimpleDateFormat(StringDecoder2.decodeString(new byte[]{}, 159), Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    public boolean isWithinLast24Hours() {
        long currentTimeMillis = System.currentTimeMillis() - MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 149), 0L);
        return currentTimeMillis > 0 && currentTimeMillis <= 86400000;
    }

    public void markStart() {
        this.lastResumeTime = DeviceInfoHelper.getElapsedRealtime();
    }
}
