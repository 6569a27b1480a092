/*
 * An immutable value carried on EventBus from DownloadWorker to its subscribers. All four fields
 * are set once in the constructor and only read afterwards, so one posted event can be shared by
 * every subscriber.
 */
package app.download.worker;

/**
 * A download's progress, posted on EventBus by DownloadWorker: type 0 started, 1 progress (percent), 2 done
 * (message: the saved file's path), 3 failed (message: the reason). getTotalBytes is the task's id.
 */
public class ProgressEvent {
    private final long taskId;
    private final int type;
    private final int progress;
    private final String message;

    public ProgressEvent(long taskId, int type, int progress, String message) {
        this.taskId = taskId;
        this.type = type;
        this.progress = progress;
        this.message = message;
    }

    public long getTotalBytes() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public String getMessage() {
        return message;
    }
}
