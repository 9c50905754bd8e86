/*
 * Click handler that leaves the dialog open and calls UpdateDownloader. The same button therefore
 * starts the download first and installs the file once its path is in the button's tag.
 */
package app.update.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

// Type 1, update button: installs or downloads while the dialog stays.
public class ProgressClickListener implements View.OnClickListener {
    public final UpdateDialogTask task;
    public final TextView button;
    public final TextView title;
    public final ProgressBar progressBar;
    public final int type;

    public ProgressClickListener(UpdateDialogTask task, TextView button, TextView title, ProgressBar progressBar, int type) {
        this.task = task;
        this.button = button;
        this.title = title;
        this.progressBar = progressBar;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Further clicks are blocked during a download, because installOrDownload disables the
        // button until DownloadProgressListener sees a final state.
        UpdateDownloader.installOrDownload(task, button, progressBar);
    }
}
