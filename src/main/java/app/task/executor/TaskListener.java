/*
 * Callbacks that TrackedTask.run fires around doWork, on the thread running the task.
 */
package app.task.executor;

public interface TaskListener {

    void onTaskStart(TrackedTask task);

    void onTaskEnd(TrackedTask task);

}
