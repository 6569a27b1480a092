/*
 * Posts and removes a single ongoing progress notification for app downloads. Both methods read
 * the context from AppManager and do nothing while it has none. Both use the same fixed
 * notification id, so each progress update replaces the previous one and cancel removes whichever
 * one is showing.
 */
package com.vivo.mobilead.cache2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.vivo.mobilead.manager.AppManager;
import com.yx.wdxxjy.vivo.R;

/**
 * The notification that shows an app download's progress.
 */
public class DownloadNotification {

    private static final String CHANNEL_ID = "ad_download";
    /**
     * Fixed id shared by showProgress and cancel, so at most one download notification exists at a
     * time.
     */
    private static final int NOTIFICATION_ID = 0x6164;
    private static final DownloadNotification INSTANCE = new DownloadNotification();

    public static DownloadNotification getInstance() {
        return INSTANCE;
    }

    private NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows {@code percent} done of downloading {@code appName}. */
    public void showProgress(long percent, String appName) {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = manager(context);
        // Runs on every update. Creating a channel whose id already exists does not add a second
        // channel, and it leaves the importance that was set first.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The bar has a fixed maximum of 100 and takes the percent cast to int, so a percent of 42
        // shows a bar 42% full. The notification is marked ongoing, and cancel() is what removes
        // it here.
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setProgress(100, (int) percent, false)
                .setOngoing(true)
                .build();
        // Posting again under the same id updates the existing notification in place instead of
        // adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void cancel() {
        Context context = AppManager.getInstance().getContext();
        if (context != null) {
            // Cancels under the same id that showProgress posts with. It has no effect when
            // nothing is showing.
            manager(context).cancel(NOTIFICATION_ID);
        }
    }
}
