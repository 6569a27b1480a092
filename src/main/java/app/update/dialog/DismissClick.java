/*
 * Click handler that cancels the update package's download through the activity's CacheManager,
 * found by the package address, and then dismisses the dialog it was built with. Unlike
 * CancelClick, it leaves the activity open.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;

import app.download.worker.CacheManager;

/** The other button of an optional update (type 2): stops its download and closes the dialog. */
public class DismissClick implements View.OnClickListener {
    private final UpdateDialogTask task;
    private final int updateType;
    private final Dialog dialog;

    public DismissClick(UpdateDialogTask task, int updateType, Dialog dialog) {
        this.task = task;
        this.updateType = updateType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CacheManager.getInstance(task.activity).cancelTask(task.updateInfo.getApkUrl());
        dialog.dismiss();
    }
}
