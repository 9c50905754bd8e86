/*
 * Shows an update prompt for an activity, or defers or skips it, depending on the owner's update
 * info. When no version is available yet, it only schedules a DelayedTask. Type 0 sets a feature
 * flag instead of showing a dialog. A named resource, when one exists, passes control to
 * UpdateOwner.showUpdateNotice. Otherwise it builds a fixed-width dialog and fills it from the
 * stored info. For types 1 and 2 it records in the info whether a previously stored file still
 * exists, wires type-specific button listeners, reports an analytics event and shows the dialog.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.midavio.AnalyticsReporter;

import java.io.File;
import java.util.HashMap;

import app.asset.loader.MainHandler;
import app.asset.loader.SpUtils;
import app.config.remote.FeatureFlags;
import app.core.messaging.toast.DensityUtil;

public class UpdateDialogTask implements Runnable {
    public final Activity activity;
    public final UpdateInfo info;
    /**
     * Decides whether run does its work now or only schedules a retry-style delayed task.
     */
    public final boolean hasVersion;
    public final UpdateOwner owner;

    public UpdateDialogTask(UpdateOwner owner, boolean hasVersion, Activity activity, UpdateInfo info) {
        this.owner = owner;
        this.hasVersion = hasVersion;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        // Without a version, a DelayedTask wrapping this task goes to MainHandler 2000 ms later,
        // and this call does nothing else.
        if (!hasVersion) {
            MainHandler.postDelayed2(new DelayedTask(this), 2000);
            return;
        }
        // The type is read from the owner's info, not from this.info. parseInt throws
        // NumberFormatException on any non-numeric string, including an empty one.
        if (UpdateOwner.getInfo(owner) != null && UpdateOwner.getInfo(owner).getType() != null) {
            int type = Integer.parseInt(UpdateOwner.getInfo(owner).getType());
            // Type 0 shows nothing and sets the flag directly. This is the same value the dismiss
            // listener sets once a shown dialog closes.
            if (type == 0) {
                FeatureFlags.getFlags().setValue(true);
                return;
            }
            // A resource found by name takes over; otherwise the built-in dialog is shown
            int identifier = activity.getResources().getIdentifier(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 20), app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 215), activity.getPackageName());
            if (identifier > 0) {
                UpdateOwner.showUpdateNotice(this.owner, this.activity, identifier, this.info, type);
                return;
            }
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
            ImageView iconView = layout.findViewById(R.id.iv_icon);
            TextView titleView = layout.findViewById(R.id.tv_tittle);
            TextView descView = layout.findViewById(R.id.tv_desc);
            TextView leftButton = layout.findViewById(R.id.tv_left_btn);
            TextView rightButton = layout.findViewById(R.id.tv_right_btn);
            ProgressBar progressBar = layout.findViewById(R.id.tv_bar);
            Dialog dialog = new Dialog(this.activity, R.style.UpdateDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // The 300 dp width is capped to the screen. For example, if 300 dp comes to 900 px on
            // a 720 px wide display, the width becomes 720 * 9 / 10 = 648 px.
            int dialogWidth = DensityUtil.dpToPx(this.activity, 300.0F);
            // With no window, the metrics can't be read and the uncapped 300 dp width is used.
            if (dialog.getWindow() != null) {
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int windowWidth = displayMetrics.widthPixels;
                if (dialogWidth > windowWidth) {
                    dialogWidth = windowWidth * 9 / 10;
                }
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            dialog.setContentView(layout, param);
            // The dialog shows this application's own launcher icon rather than an image from the
            // update info.
            Drawable icon = this.activity.getPackageManager().getApplicationIcon(this.activity.getApplicationInfo());
            iconView.setImageDrawable(icon);
            titleView.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 103));
            // Makes the description text view scroll, so long descriptions stay inside the
            // fixed-size dialog.
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            descView.setText(UpdateOwner.getInfo(this.owner).getDescription());
            if (type == 1) {
                // The stored value is looked up by the info's path. Only a non-empty value naming
                // an existing file counts as done; otherwise the label depends on forceUpdate.
                String preVal = SpUtils.getString(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 191), this.info.getPath(), "");
                if (TextUtils.isEmpty(preVal) || !new File(preVal).exists()) {
                    if (this.info.isForceUpdate()) {
                        this.info.setCompleted(false);
                        leftButton.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 59));
                    } else {
                        this.info.setCompleted(false);
                        leftButton.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 251));
                    }
                } else {
                    // In the done case, the progress bar is filled and the stored file path is
                    // kept on the left button's tag.
                    this.info.setCompleted(true);
                    leftButton.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 10));
                    leftButton.setTag(preVal);
                    progressBar.setProgress(100);
                }
                // Both buttons get type-1 listeners, which receive the views and the type but not
                // the dialog.
                leftButton.setOnClickListener(new ProgressClickListener(this, leftButton, titleView, progressBar, type));
                rightButton.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 144));
                rightButton.setOnClickListener(new ExitClickListener(this, type));
            } else if (type == 2) {
                // The check is the same as for type 1 but uses a different store name. Its
                // listeners are given the dialog itself.
                String preVal = SpUtils.getString(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 129), this.info.getPath(), "");
                if (TextUtils.isEmpty(preVal) || !new File(preVal).exists()) {
                    if (this.info.isForceUpdate()) {
                        leftButton.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 179));
                    } else {
                        leftButton.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 160));
                    }
                    this.info.setCompleted(false);
                } else {
                    progressBar.setProgress(100);
                    leftButton.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 90));
                    this.info.setCompleted(true);
                    leftButton.setTag(preVal);
                }
                leftButton.setOnClickListener(new DismissClickListener(this, dialog, leftButton, progressBar, type));
                rightButton.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 156));
                rightButton.setOnClickListener(new RightButtonListener(this, type, dialog));
            } else {
                // Any type other than 0, 1 or 2 returns here, so the built dialog is never shown
                // and no event is reported.
                return;
            }
            // The event carries the type so that type 1 and type 2 prompts can be told apart.
            HashMap<String, Object> base = new HashMap<>();
            base.put(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 50), type);
            AnalyticsReporter.reportEventWithParams(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 237), base);
            dialog.show();
            // The listener is attached after show, and it still fires whenever the dialog is later
            // dismissed.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FeatureFlags.getFlags().setValue(true);
                }
            });
        }

    }
}
