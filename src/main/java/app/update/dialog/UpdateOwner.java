package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;

// The update check's owner: it holds the update found (null until the version answer arrives).
public class UpdateOwner {
    public UpdateInfo info;

    public UpdateOwner(UpdateInfo info) {
        this.info = info;
    }

    public static UpdateInfo getInfo(UpdateOwner owner) {
        return owner.info;
    }

    // Shows the app's own update layout, found by name, in place of the built-in dialog.
    public static void showUpdateNotice(UpdateOwner owner, Activity activity, int layoutId, UpdateInfo info, int type) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layoutId);
        dialog.show();
    }
}
