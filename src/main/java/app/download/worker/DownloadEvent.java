/*
 * Download status event carrying a task id and a state, plus only the fields one kind of update
 * needs; each constructor fills its own subset and leaves the other fields at zero or null.
 */
package app.download.worker;

/**
 * 下载状态事件（EventBus）：0 开始，1 进度，2 完成，3 失败
 */
public class DownloadEvent {
    public long taskId;
    public int state;
    public int code;
    public int progress;
    public long filePointer;
    public String message;
    public String path;

    /**
     * Status with an error or result code and a text message; progress and filePointer stay 0.
     */
    public DownloadEvent(long taskId, int state, int code, String message) {
        this.taskId = taskId;
        this.state = state;
        this.code = code;
        this.message = message;
    }

    public DownloadEvent(long taskId, int state, int code, int progress) {
        this.taskId = taskId;
        this.state = state;
        this.code = code;
        this.progress = progress;
    }

    /**
     * Java picks between this and the previous constructor by the last argument's type: an int
     * literal picks the code-and-progress one, a long picks this one.
     */
    public DownloadEvent(long taskId, int state, int progress, long filePointer) {
        this.taskId = taskId;
        this.state = state;
        this.progress = progress;
        this.filePointer = filePointer;
    }

    public DownloadEvent(long taskId, int state, String path) {
        this.taskId = taskId;
        this.state = state;
        this.path = path;
    }
}
