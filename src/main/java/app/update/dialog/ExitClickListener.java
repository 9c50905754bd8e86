package app.update.dialog;

import android.view.View;

// Type 1, the other button: the game can't go on without the update, so it closes.
public class ExitClickListener implements View.OnClickListener {
    public final UpdateDialogTask task;
    public final int type;

    public ExitClickListener(UpdateDialogTask task, int type) {
        this.task = task;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        task.activity.finish();
    }
}
