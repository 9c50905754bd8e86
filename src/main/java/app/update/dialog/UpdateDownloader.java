package app.update.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import app.asset.loader.FileOpener;
import app.sdk.core.util.download.DownloadManager;

// The update button's work: installs the file already downloaded (the button's tag), else starts the download.
public final class UpdateDownloader {
    public static void installOrDownload(UpdateDialogTask task, TextView button, ProgressBar progressBar) {
        if (task.info.isCompleted() && button.getTag() != null) {
            FileOpener.openFile(task.activity, new File((String) button.getTag()));
            return;
        }
        DownloadManager.getInstance(task.activity).enqueue(
                new DownloadManager.DownloadRequest(task.info.getUrl()).setTitle(task.info.getName()).setFileName(task.info.getName()));
        button.setEnabled(false);
        progressBar.setProgress(0);
    }
}
