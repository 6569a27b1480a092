/*
 * Click handler that hands all the work to the task's helper. refreshDownloadButton gets the
 * activity, the button's tag as the local package path, the update info, the button, the status
 * text, the progress bar and the update type.
 */
package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download button of a compulsory update (UpdateDialogTask, type 1): installs the package already
 * downloaded (its path is the button's tag), else starts the download with its progress in the bar.
 */
public class DownloadClick implements View.OnClickListener {
    private final UpdateDialogTask task;
    private final TextView downloadButton;
    private final TextView statusView;
    private final ProgressBar progressBar;
    private final int updateType;

    public DownloadClick(UpdateDialogTask task, TextView downloadButton, TextView statusView, ProgressBar progressBar, int updateType) {
        this.task = task;
        this.downloadButton = downloadButton;
        this.statusView = statusView;
        this.progressBar = progressBar;
        this.updateType = updateType;
    }

    @Override
    public void onClick(View v) {
        // The tag is cast to String, so it must be null or a String; a tag of any other type
        // throws ClassCastException here. The tag is read at click time, so the helper sees
        // whatever path was stored last.
        task.helper.refreshDownloadButton(task.activity, (String) downloadButton.getTag(), task.updateInfo,
                downloadButton, statusView, progressBar, updateType);
    }
}
