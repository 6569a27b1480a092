/*
 * Builds a new UpdateDialogTask from the same helper, activity and update info, with its boolean
 * argument set to true, and runs it on the calling thread.
 */
package app.update.dialog;

/** Shows the update dialog of a task that was not to be shown at once, when its delay has passed. */
public class DelayedRun implements Runnable {
    private final UpdateDialogTask task;

    public DelayedRun(UpdateDialogTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        new UpdateDialogTask(task.helper, true, task.activity, task.updateInfo).run();
    }
}
