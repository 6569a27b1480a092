/*
 * Tracks the time since the first recorded start and since the current session began, as
 * millisecond timestamps kept in MmkvStore. init must run before the getters. Until it runs, both
 * fields are zero, so the getters measure from the epoch.
 */
package app.cache.util;

import app.core.msg.base.Singleton;
import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;

public class UsageTimer extends Singleton {
    public long sessionStartMillis;
    public long installTimeMillis;

    public static UsageTimer getSharedInstance() {
        return (UsageTimer) Singleton.getInstance(UsageTimer.class);
    }

    public long getMillisSinceInstall(){
        long ret = 0;
        long currentTimeMillis = System.currentTimeMillis();
        // Returns 0 when the wall clock is at or before the stored time, for example after the
        // clock is set back.
        if (currentTimeMillis > installTimeMillis) {

            ret = currentTimeMillis - installTimeMillis;

        }

        return ret;
    }

    public int getSecondsSinceStart() {
        int ret = 0;
        long currentTimeMillis = System.currentTimeMillis();
        if(currentTimeMillis > sessionStartMillis) {
            // Whole seconds, truncated toward zero.
            ret = (int)((currentTimeMillis - sessionStartMillis) / 1000);
        }
        return ret;
    }

    public void init() {
        long curStartMillis = System.currentTimeMillis();

        // A stored 0, which is also the default, counts as not yet recorded. In that case the
        // current time is written under a key decoded separately and is used for this run.
        installTimeMillis = MmkvStore.getLong(StringDecoder2.decodeString(new byte[]{}, 56), 0);

        if (0 == installTimeMillis) {
            MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 126), curStartMillis);

            installTimeMillis = curStartMillis;
        }

        long last_start_millis = MmkvStore.getLong(StringDecoder.decodeString(new byte[]{}, 246), 0);

        // The current start time is written back to the store and kept in memory as the session
        // start.
        MmkvStore.putLong(StringDecoder2.decodeString(new byte[]{}, 17), curStartMillis);

        sessionStartMillis = curStartMillis;
    }
}
