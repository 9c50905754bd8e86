/*
 * Click handler that closes the update dialog, then passes the button and progress bar to
 * UpdateDownloader, which either installs the finished file or starts a download.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

// Type 2, update button: closes the dialog, then installs or downloads.
public class DismissClickListener implements View.OnClickListener {
    public final UpdateDialogTask task;
    public final Dialog dialog;
    public final TextView button;
    public final ProgressBar progressBar;
    public final int type;

    public DismissClickListener(UpdateDialogTask task, Dialog dialog, TextView button, ProgressBar progressBar, int type) {
        this.task = task;
        this.dialog = dialog;
        this.button = button;
        this.progressBar = progressBar;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // The dismiss comes before installOrDownload, so the dialog closes whether the click
        // installs or enqueues.
        dialog.dismiss();
        UpdateDownloader.installOrDownload(task, button, progressBar);
    }
}
