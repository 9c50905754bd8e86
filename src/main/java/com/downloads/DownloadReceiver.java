/*
 * Handles taps on a download notification: takes the file key from the intent extra whose name
 * depends on the action, asks NotificationHelper for that file and, only when it exists on disk,
 * removes the notification and opens the file.
 */
package com.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import app.asset.loader.FileOpener;
import app.core.util.text.decoder.StringDecoder;
import app.ui.notify.helper.progress.NotificationHelper;

/**
 * 下载通知的点击：下载已完成时打开文件并移除通知
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 标准通知与自定义通知的 action 和 extra 名不同（见 NotificationHelper）
        String key = StringDecoder.decode(new byte[]{}, 54).equals(intent.getAction())
                ? intent.getStringExtra(StringDecoder.decode(new byte[]{}, 140))
                : intent.getStringExtra(StringDecoder.decode(new byte[]{}, 35));
        NotificationHelper helper = NotificationHelper.getInstance(context.getApplicationContext());
        File file = helper.getFile(key);
        // A tap on an unfinished or deleted download does nothing and leaves the notification in
        // place.
        if (file != null && file.exists()) {
            helper.cancelByKey(key);
            FileOpener.openFile(context, file);
        }
    }
}
