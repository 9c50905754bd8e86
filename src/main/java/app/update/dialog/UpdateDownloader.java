/*
 * Decides what the update button does. It opens the downloaded file when the download is marked
 * complete and the path is stored. Otherwise it enqueues a download through DownloadManager and
 * registers a DownloadProgressListener for that task id, which updates the same button and bar.
 */
package app.update.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.asset.loader.FileOpener;
import app.sdk.core.util.download.DownloadManager;

// The update button's work: installs the file already downloaded (the button's tag), else starts the download.
public final class UpdateDownloader {
    public static void installOrDownload(UpdateDialogTask task, TextView button, ProgressBar progressBar) {
        // Both conditions are set together by DownloadProgressListener on state 2: the info's
        // completed flag and the file path in the button's tag.
        if (task.info.isCompleted() && button.getTag() != null) {
            FileOpener.openFile(task.activity, new File((String) button.getTag()));
            return;
        }
        long taskId = DownloadManager.getInstance(task.activity).enqueue(
                new DownloadManager.DownloadRequest(task.info.getUrl()).setTitle(task.info.getName()).setFileName(task.info.getName()));
        // The listener unregisters itself from EventBus once a state of 2 or higher arrives.
        EventBus.getDefault().register(new DownloadProgressListener(taskId, task.info, button, progressBar));
        // The button stays disabled until that listener re-enables it, and the bar restarts at 0.
        button.setEnabled(false);
        progressBar.setProgress(0);
    }
}
