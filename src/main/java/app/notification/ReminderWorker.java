/*
 * A WorkManager worker that posts one notification built from its input data. The text is under
 * CONTENT, and each key starting with EXTRA adds a string extra to the app's launch intent under
 * the key without that prefix. The worker always reports success.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Map;

/**
 * Shows a reminder the game scheduled (GameManager.notifyNotification, WorkManager work): its text, and a tap
 * opens the game with the extras given. Each reminder has its own notification id and request code (its work id).
 */
public class ReminderWorker extends Worker {

    /** The input key of the text; the extras stand under {@link #EXTRA} and their name. */
    public static final String CONTENT = "content";
    public static final String EXTRA = "extra.";

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Null when the package has no launcher activity. Then extras are skipped and tapping
        // opens nothing.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (Map.Entry<String, Object> entry : getInputData().getKeyValueMap().entrySet()) {
            if (open != null && entry.getKey().startsWith(EXTRA)) {
                // Example: input "extra.level" = "5" adds extra "level" = "5". A non-string value
                // makes the cast throw.
                open.putExtra(entry.getKey().substring(EXTRA.length()), (String) entry.getValue());
            }
        }
        // The work id's hashCode serves as both notification id and request code, so separate
        // reminders do not overwrite each other unless their hashes collide.
        NotificationHelper.getInstance(context).notifyText(getId().hashCode(), getInputData().getString(CONTENT), open);
        return Result.success();
    }
}
