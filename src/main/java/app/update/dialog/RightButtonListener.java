package app.update.dialog;

import android.app.Dialog;
import android.view.View;

// Type 2, the other button: later; the dialog closes and the game goes on.
public class RightButtonListener implements View.OnClickListener {
    public final UpdateDialogTask task;
    public final int type;
    public final Dialog dialog;

    public RightButtonListener(UpdateDialogTask task, int type, Dialog dialog) {
        this.task = task;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
