package app.update.dialog;

import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.worker.DownloadEvent;

// Follows the update's download on the dialog: its progress on the bar; once done, the button
// installs the file (its tag); on failure the button can start it again.
public class DownloadProgressListener {
    public final long taskId;
    public final UpdateInfo info;
    public final TextView button;
    public final ProgressBar progressBar;

    public DownloadProgressListener(long taskId, UpdateInfo info, TextView button, ProgressBar progressBar) {
        this.taskId = taskId;
        this.info = info;
        this.button = button;
        this.progressBar = progressBar;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {
        if (event.taskId != taskId) {
            return;
        }
        if (event.state == 1) {
            progressBar.setProgress(event.progress);
        } else if (event.state == 2) {
            progressBar.setProgress(100);
            button.setTag(event.path);
            info.setCompleted(true);
        }
        if (event.state >= 2) {
            button.setEnabled(true);
            EventBus.getDefault().unregister(this);
        }
    }
}
