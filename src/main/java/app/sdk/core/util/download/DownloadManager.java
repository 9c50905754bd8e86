/*
 * Queues downloads as one-time WorkManager jobs run by DownloadWorker. enqueue gives each request
 * a new id from a counter and builds the destination path in the app's downloads folder. It then
 * packs the url, the path, a flag, the id and the title into the work's input data and returns the
 * id, which callers use to match later download events.
 */
package app.sdk.core.util.download;

import android.content.Context;
import android.os.Environment;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

import app.common.base.text.codec.EmptyMarker;
import app.common.base.text.codec.StringDecoder;
import app.download.worker.DownloadWorker;

/**
 * 应用内下载：把请求交给 DownloadWorker 在后台下载（带通知）
 */
public class DownloadManager {
    public static DownloadManager instance;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    public final Context context;
    /**
     * Last id handed out. It lives only in memory, so ids start again from 1 in each new process.
     */
    public long lastTaskId;

    public DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used, and later calls ignore theirs.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public synchronized long enqueue(DownloadRequest request) {
        // Pre-increment under the method's lock gives 1 on the first call and 2 on the next, with
        // no repeats across threads.
        long taskId = ++lastTaskId;
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // 参数名与 DownloadWorker 读取时相同
        Data inputData = new Data.Builder()
                .putString(EmptyMarker.decode(new byte[]{}, 158), request.url)
                .putString(StringDecoder.decode(new byte[]{}, 130), new File(dir, request.fileName).getPath())
                .putBoolean(EmptyMarker.decode(new byte[]{}, 1), true)
                .putLong(StringDecoder.decode(new byte[]{}, 180), taskId)
                .putString(EmptyMarker.decode(new byte[]{}, 92), request.title)
                .build();
        // WorkManager only queues the job, so the id is returned before any download has started.
        WorkManager.getInstance(context).enqueue(
                new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(inputData).build());
        return taskId;
    }

    /**
     * Request built by chaining: the url is fixed at construction, while the title and file name
     * come from the setters.
     */
    public static class DownloadRequest {
        public final String url;
        public String title;
        public String fileName;

        public DownloadRequest(String url) {
            this.url = url;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Must be set before enqueue, because new File(dir, null) throws NullPointerException.
         */
        public DownloadRequest setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }
    }
}
