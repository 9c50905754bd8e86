/*
 * Tracks a running amount for the current calendar month and uses it to decide whether a new cost
 * must be blocked, with limits that depend on a cached level. init must run first, because it
 * opens the SharedPreferences that every other method reads or writes, restores the amount and
 * clears it if the month has changed. checkLimit is the gate before a cost, and it shows a tip
 * dialog when it refuses. onResult (reached through handle) adds a successful result's count and
 * stamps the time. When a ConfigChangeHandler is registered, its amount replaces the local one.
 */
package app.book.meta;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.wtdr.mi.R;
import com.config.ConfigStore;

import java.text.DecimalFormat;
import java.util.Calendar;

import app.ad.splash.ActivityProvider;
import app.asset.config.ConfigChangeListener;
import app.asset.config.handler.ConfigChangeHandler;
import app.asset.loader.DeviceInfo;
import app.asset.loader.LogUtils;
import app.asset.loader.PrefsStore;
import app.asset.loader.ThreadRunner;
import app.config.remote.FeatureFlags;
import app.core.util.text.codec.StringDecoder;
import app.core.util.text.codec.StringDecoder2;

public class HttpClient implements app.core.ads.manager.HttpClient {
    public SharedPreferences prefs = null;
    public int level = -1;
    public int amount = 0;

    /**
     * Persists the new in-memory total under one key and adds the increment to a separate stored
     * running total.
     */
    public void addAmount(int amount) {
        this.amount += amount;
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 38), getAmount()).apply();
        prefs.edit().putInt(StringDecoder2.decode(new byte[]{}, 30), getSavedAmount() + amount).apply();
    }

    /**
     * Builds and shows the dialog on whatever ThreadRunner.post runs it on, using the activity
     * current at that moment.
     */
    public final void showDialog(final String message) {
        ThreadRunner.post(new Runnable() {
            @Override
            public void run() {
                int style = R.style.c7a;
                int width;
                View.OnClickListener onClickListener;
                final Dialog dialog = new Dialog(ActivityProvider.getInstance().getActivity(), style);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();

                WindowManager.LayoutParams layoutParams = null;
                LinearLayout linearLayout;
                TextView contentText;
                TextView okText;
                // Height and width of -2 are WRAP_CONTENT and gravity 17 is CENTER, so the window
                // sizes to its content in the middle of the screen.
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    layoutParams = window.getAttributes();
                    if (layoutParams != null) {
                        layoutParams.height = -2;
                        layoutParams.width = -2;
                        layoutParams.gravity = 17;
                    }
                    window.setAttributes(layoutParams);
                }
                linearLayout = (LinearLayout) LayoutInflater.from(ActivityProvider.getInstance().getActivity()).inflate(R.layout.c7x, null);
                contentText = (TextView) linearLayout.findViewById(R.id.tv_content);
                okText = (TextView) linearLayout.findViewById(R.id.tv_OK);
                width = DeviceInfo.getScreenSize(ActivityProvider.getInstance().getActivity()).getFirst();
                // The content is four fifths of the screen width, for example 864 px on a 1080 px
                // wide screen.
                dialog.setContentView(linearLayout, new LinearLayout.LayoutParams((width * 4) / 5, -2));
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                };
                okText.setOnClickListener(onClickListener);
                contentText.setText(message);
                dialog.show();
            }
        });
    }

    public int getSavedAmount() {
        return prefs.getInt(StringDecoder2.decode(new byte[]{}, 254), 0);
    }

    public int getAmount() {
        return this.amount;
    }

    /**
     * Must be called before any other method here, since prefs starts out null.
     */
    public void init(String name) {
        this.prefs = ActivityProvider.getInstance().getApplication().getApplicationContext().getSharedPreferences(name, 0);
        this.amount = this.prefs.getInt(StringDecoder2.decode(new byte[]{}, 150), 0);
        // Clears an amount restored from a previous month before it can count against this month.
        resetIfNewMonth();
    }

    // Returns true when the cost exceeds the limit for the current level; a tip dialog is shown then.
    public boolean checkLimit(int cost) {
        String levelKey;
        String defaultLevel;
        String costLimitedTip;
        String switchValue = ConfigStore.getConfigValue(StringDecoder2.decode(new byte[]{}, 194));
        // Skips the check only when the config switch is missing or matches the decoded value and
        // the feature flag is also off.
        if ((switchValue == null || switchValue.equalsIgnoreCase(StringDecoder2.decode(new byte[]{}, 116))) && !FeatureFlags.getInstance().isEnabled()) {
            return false;
        }
        try {
            // Any failure from the handler is swallowed and the local amount is kept.
            ConfigChangeHandler handler = ConfigChangeListener.configChangeHandler;
            if (handler != null) {
                this.amount = handler.getAmount();
            }
        } catch (Throwable ignored) {
        }
        // The level is read only once and cached, and a stored -1 would be re-read on every call.
        // Integer.parseInt throws on a non-numeric string, and nothing here catches it.
        if (this.level == -1) {
            if (TextUtils.isEmpty(PrefsStore.getString(StringDecoder.decode(new byte[]{}, 144), ""))) {
                levelKey = StringDecoder2.decode(new byte[]{}, 233);
                defaultLevel = StringDecoder2.decode(new byte[]{}, 14);
            } else {
                levelKey = StringDecoder2.decode(new byte[]{}, 207);
                defaultLevel = StringDecoder2.decode(new byte[]{}, 175);
            }
            this.level = Integer.parseInt(PrefsStore.getString(levelKey, defaultLevel));
        }
        LogUtils.logDebug(StringDecoder.decode(new byte[]{}, 251), StringDecoder2.decode(new byte[]{}, 92) + this.amount + StringDecoder.decode(new byte[]{}, 100) + this.level);
        int currentLevel = this.level;
        String pattern;
        int remaining = 0;
        DecimalFormat decimalFormat;
        // Levels below 8, negative ones included, refuse every cost. Levels 8 to 15 allow a single
        // cost up to 5000 and a monthly total up to 20000. Levels 16 and 17 allow 10000 and 40000,
        // and 18 or more is never limited.
        if (currentLevel < 0) {
            costLimitedTip = StringDecoder.decode(new byte[]{}, 90);
        } else if (currentLevel < 8) {
            costLimitedTip = StringDecoder2.decode(new byte[]{}, 61);
        } else if (currentLevel < 16) {
            if (cost <= 5000 && this.amount + cost <= 20000) {
                return false;
            }
            // When the total is already over the cap, left is negative and remaining stays 0. For
            // example, with amount 19000 and cost 2000 the new total of 21000 exceeds 20000, left
            // is 1000, and the tip shows 1000 / 100 = 10 formatted by the pattern.
            int left = 20000 - this.amount;
            if (left >= 0) {
                remaining = left;
            }
            pattern = StringDecoder2.decode(new byte[]{}, 34);
            decimalFormat = new DecimalFormat(pattern);
            costLimitedTip = StringDecoder2.decode(new byte[]{}, 180) + decimalFormat.format(remaining / 100.0F) + StringDecoder2.decode(new byte[]{}, 77);
        } else {
            if (currentLevel >= 18 || cost <= 10000 && this.amount + cost <= 40000) {
                return false;
            }
            // Same remaining calculation against the 40000 cap. For example, with amount 45000
            // remaining stays 0.
            int left = 40000 - this.amount;
            if (left >= 0) {
                remaining = left;
            }
            pattern = StringDecoder.decode(new byte[]{}, 91);
            decimalFormat = new DecimalFormat(pattern);
            costLimitedTip = StringDecoder2.decode(new byte[]{}, 156) + decimalFormat.format(remaining / 100.0F) + StringDecoder2.decode(new byte[]{}, 4);
        }
        showDialog(costLimitedTip);
        return true;
    }

    public void onResult(BookMetadata legacyResult) {
        // Resets first, so a result arriving in a new month starts from 0 instead of the old
        // total.
        resetIfNewMonth();
        // Only a status of 0 is counted; any other status leaves the amount and the timestamp
        // unchanged.
        if (legacyResult.getStatus() == 0) {
            addAmount(legacyResult.getCount());
            this.prefs.edit().putLong(StringDecoder2.decode(new byte[]{}, 122), System.currentTimeMillis()).apply();
            try {
                ConfigChangeHandler handler = ConfigChangeListener.configChangeHandler;
                if (handler != null) {
                    handler.update(legacyResult.getCount());
                    // The handler's amount overrides the locally added one, which keeps the two in
                    // step.
                    this.amount = ConfigChangeListener.configChangeHandler.getAmount();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void handle(BookMetadata metadata) {
        onResult(metadata);
    }

    /**
     * Clears the amount when the stored time falls in a different month or year from now. Calendar
     * fields 2 and 1 are MONTH and YEAR, and comparing both stops a month from a previous year
     * from matching.
     */
    public void resetIfNewMonth() {
        Calendar instance = Calendar.getInstance();
        long currentTimeMillis = System.currentTimeMillis();
        instance.setTimeInMillis(currentTimeMillis);
        int month = instance.get(2);
        int year = instance.get(1);
        // The stored long defaults to now, so a missing value never causes a reset.
        instance.setTimeInMillis(this.prefs.getLong(StringDecoder.decode(new byte[]{}, 74), currentTimeMillis));
        if (month != instance.get(2) || year != instance.get(1)) {
            this.prefs.edit().putInt(StringDecoder2.decode(new byte[]{}, 65), 0).apply();
            this.amount = 0;
        }
    }
}
