/*
 * Runnable base class whose run calls the optional listener's onTaskStart, then the subclass's
 * doWork, then onTaskEnd. The priority field does not affect scheduling here.
 */
package app.task.executor;

public abstract class TrackedTask implements Runnable {

    public TaskListener listener;
    public int priority = 0;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public TrackedTask() {
    }

    @Override
    public void run() {
        if (listener != null) listener.onTaskStart(this);
        doWork();
        // If doWork throws, onTaskEnd is never called.
        if (listener != null) listener.onTaskEnd(this);
    }

    /**
     * do some work
     */
    public abstract void doWork();
}
