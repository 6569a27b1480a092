/*
 * Click handler for the optional update's install button. It closes its dialog and then passes the
 * activity, the button's tag as the package path, the update info, the button, the progress bar
 * and the update type to the helper's updateDownloadState.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The install button of an optional update (UpdateDialogTask, type 2): closes the dialog, then installs the
 * package already downloaded (its path is the button's tag) or downloads it in the background.
 */
public class InstallClick implements View.OnClickListener {
    private final UpdateDialogTask task;
    private final Dialog dialog;
    private final TextView installButton;
    private final ProgressBar progressBar;
    private final int updateType;

    public InstallClick(UpdateDialogTask task, Dialog dialog, TextView installButton, ProgressBar progressBar, int updateType) {
        this.task = task;
        this.dialog = dialog;
        this.installButton = installButton;
        this.progressBar = progressBar;
        this.updateType = updateType;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog closes even if updateDownloadState throws.
        dialog.dismiss();
        // The tag must be null or a String, since it is cast; it is read at the moment of the
        // click.
        task.helper.updateDownloadState(task.activity, (String) installButton.getTag(), task.updateInfo,
                installButton, progressBar, updateType);
    }
}
