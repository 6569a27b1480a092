/*
 * Estimates server time by pairing a server timestamp with the elapsedRealtime reading taken at
 * the same moment, then advancing it by the elapsed time since. syncWithServers posts a task to
 * ExecutorManager that tries each entry in serverHosts in order, passing 30000 as the timeout
 * argument, and stores the first success. Until a sync succeeds, currentDate falls back to the
 * device wall clock.
 */
package app.cache.util;

import app.sdk.crypto.StringDecoder;
import app.task.executor.ExecutorManager;

import android.os.SystemClock;

import java.util.Date;

public class ServerClock {
    public static String TAG = "DNTimeUtils";
    public static ServerClock instance = null;

    public long elapsedAtSync;

    public long serverTimeAtSync;

    /**
     * Empty by default, so a sync tries no host until hosts are assigned.
     */
    public String serverHosts[] = {};

    public boolean synced = false;

    public static ServerClock getInstance() {
        if (instance == null) {
            instance = new ServerClock();
        }

        return instance;
    }

    public Date currentDate() {
        long nowElapsed = SystemClock.elapsedRealtime();
        // Zero means no sync has succeeded yet. Subtracting and re-adding elapsed time then comes
        // to roughly System.currentTimeMillis().
        if (this.elapsedAtSync == 0L) {
            long baseServerTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            return new Date(baseServerTime + nowElapsed);
        } else {
            return new Date(serverTimeAtSync + (nowElapsed - this.elapsedAtSync));
        }
    }

    public void syncWithServers() {
        Runnable ntpClientRunnable = new Runnable() {
            @Override
            public void run() {
                NtpClient mClient = new NtpClient();
                String hosts[] = ServerClock.this.serverHosts;
                for (String host : hosts) {
                    boolean res = mClient.syncWithServer(host, 30000);
                    if (res){
                        // t is only logged; the stored server time is built from the client's
                        // offset instead.
                        long t = mClient.getSyncTime() + SystemClock.elapsedRealtime() - mClient.getSyncElapsedTime();
                        long sec = t/1000;
                        AppLogger.logDebugTag(TAG, StringDecoder.decodeString(new byte[]{}, 225) + sec);
                        // Both readings are taken together, so the elapsed difference added in
                        // currentDate counts from this moment.
                        ServerClock.this.elapsedAtSync = SystemClock.elapsedRealtime();
                        ServerClock.this.serverTimeAtSync = System.currentTimeMillis() + mClient.getOffset();

                        synced = true;
                        // Hosts after the first success are skipped; if every host fails, the
                        // previous values stay.
                        break;
                    }
                }
            }
        };

        ExecutorManager.getInstance().post(ntpClientRunnable);
    }

    public long elapsedRealtime() {
        long upTime = SystemClock.elapsedRealtime();

        return upTime;
    }
}
