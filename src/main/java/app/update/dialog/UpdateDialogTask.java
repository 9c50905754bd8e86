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
    public final boolean hasVersion;
    public final StringDecoder2 owner;

    public UpdateDialogTask(StringDecoder2 owner, boolean hasVersion, Activity activity, UpdateInfo info) {
        this.owner = owner;
        this.hasVersion = hasVersion;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        if (!hasVersion) {
            MainHandler.postDelayed2(new DelayedTask(this), 2000);
            return;
        }
        if (StringDecoder2.limit(owner) != null && StringDecoder2.limit(owner).getType() != null) {
            int type = Integer.parseInt(StringDecoder2.limit(owner).getType());
            if (type == 0) {
                FeatureFlags.getFlags().setValue(true);
                return;
            }
            // A resource found by name takes over; otherwise the built-in dialog is shown
            int identifier = activity.getResources().getIdentifier(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 20), app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 215), activity.getPackageName());
            if (identifier > 0) {
                StringDecoder2.showUpdateNotice(this.owner, this.activity, identifier, this.info, type);
                return;
            }
            LinearLayout layout2 = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
            ImageView imageView = (ImageView) layout2.findViewById(R.id.iv_icon);
            TextView textView = (TextView) layout2.findViewById(R.id.tv_tittle);
            TextView textView2 = (TextView) layout2.findViewById(R.id.tv_desc);
            TextView textView3 = (TextView) layout2.findViewById(R.id.tv_left_btn);
            TextView textView4 = (TextView) layout2.findViewById(R.id.tv_right_btn);
            ProgressBar progressBar = (ProgressBar) layout2.findViewById(R.id.tv_bar);
            Dialog container = new Dialog(this.activity, R.style.UpdateDialogStyle);
            container.requestWindowFeature(1);
            container.setCancelable(false);
            int width2dip = DensityUtil.dpToPx(this.activity, 300.0F);
            if (container.getWindow() != null) {
                Display display = container.getWindow().getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int windowWidth = displayMetrics.widthPixels;
                if (width2dip > windowWidth) {
                    width2dip = windowWidth * 9 / 10;
                }
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width2dip, -2);
            param.gravity = Gravity.CENTER;
            container.setContentView(layout2, param);
            Drawable icon = this.activity.getPackageManager().getApplicationIcon(this.activity.getApplicationInfo());
            imageView.setImageDrawable(icon);
            textView.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 103));
            textView2.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView2.setText(StringDecoder2.limit(this.owner).getDescription());
            if (type == 1) {
                String preVal = SpUtils.getString(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 191), this.info.getPath(), "");
                if (TextUtils.isEmpty(preVal) || !new File(preVal).exists()) {
                    if (this.info.isForceUpdate()) {
                        this.info.setCompleted(false);
                        textView3.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 59));
                    } else {
                        this.info.setCompleted(false);
                        textView3.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 251));
                    }
                } else {
                    this.info.setCompleted(true);
                    textView3.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 10));
                    textView3.setTag(preVal);
                    progressBar.setProgress(100);
                }
                textView3.setOnClickListener(new ProgressClickListener(this, textView3, textView, progressBar, type));
                textView4.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 144));
                textView4.setOnClickListener(new LeftButtonListener(this, type));
            } else if (type == 2) {
                String preVal = SpUtils.getString(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 129), this.info.getPath(), "");
                if (TextUtils.isEmpty(preVal) || !new File(preVal).exists()) {
                    if (this.info.isForceUpdate()) {
                        textView3.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 179));
                    } else {
                        textView3.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 160));
                    }
                    this.info.setCompleted(false);
                } else {
                    progressBar.setProgress(100);
                    textView3.setText(app.config.boot.text.codec.StringDecoder.decode(new byte[]{}, 90));
                    this.info.setCompleted(true);
                    textView3.setTag(preVal);
                }
                textView3.setOnClickListener(new DismissClickListener(this, container, textView3, progressBar, type));
                textView4.setText(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 156));
                textView4.setOnClickListener(new RightButtonListener(this, type, container));
            } else {
                return;
            }
            HashMap<String, Object> base = new HashMap<>();
            base.put(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 50), type);
            AnalyticsReporter.reportEventWithParams(app.config.boot.text.codec.EmptyMarker.decode(new byte[]{}, 237), base);
            container.show();
            container.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    FeatureFlags.getFlags().setValue(true);
                }
            });
        }

    }
}
