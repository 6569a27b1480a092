/*
 * A lazily created singleton around the system NotificationManager, holding the application
 * context, that posts to one low-importance channel created on API 26 and up. Progress
 * notifications are keyed by a string whose CRC-32, cut to an int, is the notification id, so the
 * same key always updates and cancels the same notification. Text notifications take an explicit
 * id instead.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.zip.CRC32;

/**
 * The downloads' notifications, one per download key (its URL), the hash that ids are made from, and the game's
 * reminders.
 */
public final class NotificationHelper {

    private static final String CHANNEL = "downloads";
    private static NotificationHelper instance;

    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is a no-op. Below API 26 channels do not
            // exist, so the plain builder is used.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /** A CRC-32 of the bytes. */
    public long hashBytes(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // Returns an unsigned 32-bit value held in a long, from 0 to 4294967295.
        return crc.getValue();
    }

    /** Shows (or updates) the download's notification with its percent done. */
    public void notifyProgress(String key, String title, int percent) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new android.app.Notification.Builder(context, CHANNEL) : new android.app.Notification.Builder(context);
        // setOnlyAlertOnce keeps repeated progress updates from alerting again. percent is read on
        // a 0 to 100 scale.
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
                .setProgress(100, percent, false).setOnlyAlertOnce(true);
        // The cast keeps the low 32 bits, so hashes above Integer.MAX_VALUE become negative ids;
        // for example, 4294967295 becomes -1. Different keys may collide, and getBytes uses the
        // platform charset.
        manager.notify((int) hashBytes(key.getBytes()), builder.build());
    }

    /** Shows notification id with the text; tapping it starts the intent (when given). */
    public void notifyText(int id, String text, android.content.Intent open) {
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new android.app.Notification.Builder(context, CHANNEL) : new android.app.Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentText(text).setAutoCancel(true);
        if (open != null) {
            // id doubles as the request code, so each id keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id.
            builder.setContentIntent(android.app.PendingIntent.getActivity(context, id, open,
                    android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    public void cancelByKey(String key) {
        // Must hash the same key string as notifyProgress to reach the same notification.
        manager.cancel((int) hashBytes(key.getBytes()));
    }
}
