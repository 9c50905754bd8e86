/*
 * A WorkManager job that shows a blocking notice. doWork logs a line and posts showDialog to the
 * main thread, then reports success at once without waiting for the dialog. showDialog attaches a
 * non-cancellable dialog to the current activity, but only if one exists and is still alive. The
 * dialog shows a text from resources, and its button ends the whole process.
 */
package app.notice.worker;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ex.wtdr.mi.R;

import app.asset.loader.LogUtils;
import app.asset.loader.MainHandler;
import app.ad.splash.ActivityProvider;
import app.util.codec.StringDecoder2;

public class ForceExitWorker extends Worker {

    public ForceExitWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        StringDecoder2.decode(new byte[]{}, 6);
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        LogUtils.logDebug(StringDecoder2.decode(new byte[]{}, 114), StringDecoder2.decode(new byte[]{}, 205));
        // doWork runs off the main thread, and dialogs must be created on the main thread.
        MainHandler.post2(new Runnable() {
            @Override
            @RequiresApi(api = 17)
            public void run() {
                ForceExitWorker.this.showDialog(ActivityProvider.getInstance().getContext());
            }
        });
        // The job is marked as succeeded even when no activity is available and no dialog appears.
        return ListenableWorker.Result.success();
    }

    // Shows a non-cancellable dialog on the current activity whose button ends the process.
    @RequiresApi(api = 17)
    public final void showDialog(Context context) {
        Activity currentActivity = ActivityProvider.getInstance().getCurrentActivity();
        // The dialog is skipped when there is no activity or it is finishing or destroyed;
        // isDestroyed needs API 17, hence the annotation.
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            Dialog dialog = new Dialog(currentActivity, R.style.z3s);
            // Inflated without a parent, so the root's layout size is ignored; the width is set on
            // the window afterward.
            View content = LayoutInflater.from(context).inflate(R.layout.ibk, null);
            ((TextView) content.findViewById(R.id.gsf)).setText(context.getString(R.string.ifa));
            content.findViewById(R.id.puv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f, 300.0f}).start();
                    // Ends the process with status 0.
                    System.exit(0);
                }
            });
            dialog.setContentView(content);
            // Neither the back key nor a touch outside dismisses the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Sized after show(): 80% of the screen width, truncated, so a 1080 px wide screen
            // gives 864.
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }
}
