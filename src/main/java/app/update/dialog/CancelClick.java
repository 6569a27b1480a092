/*
 * Click handler for the compulsory update's second button. It cancels the package download, which
 * the activity's CacheManager keys by the package address, then finishes the activity and ends the
 * process.
 */
package app.update.dialog;

import android.view.View;

import app.download.worker.CacheManager;

/** The other button of a compulsory update (type 1): stops its download and ends the game. */
public class CancelClick implements View.OnClickListener {
    private final UpdateDialogTask task;
    private final int updateType;

    public CancelClick(UpdateDialogTask task, int updateType) {
        this.task = task;
        this.updateType = updateType;
    }

    @Override
    public void onClick(View v) {
        CacheManager.getInstance(task.activity).cancelTask(task.updateInfo.getApkUrl());
        task.activity.finish();
        // System.exit ends the whole process right after finish, so nothing that follows this call
        // runs.
        System.exit(0);
    }
}
