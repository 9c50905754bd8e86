/*
 * Shows and updates download-progress notifications, one per file URI, and keeps the finished file
 * for each download key. showNotification hashes the URI into a notification id, builds either a
 * standard notification or one with a custom layout, records key-to-id in notificationIds and
 * posts it. updateProgress and markDownloadComplete then change the single shared builder, and
 * remoteViews when the custom layout is in use, and re-post under the id stored for the key. Both
 * return early until showNotification has set builder, and they always use the most recently built
 * builder whatever key they are given.
 */
package app.ui.notify.helper.progress;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ex.wtdr.mi.R;
import com.downloads.DownloadReceiver;

import java.io.File;
import java.util.HashMap;

import app.core.util.text.decoder.StringDecoder;
import app.core.util.text.decoder.TextDecoder;

public class NotificationHelper {
    /**
     * Filled by getInstance on first use, so the context passed then is the one kept; later
     * contexts are ignored.
     */
    public static NotificationHelper instance;
    public int iconResId = R.drawable.n99;

    public NotificationManager notificationManager;
    // maps a download key to its notification id (as text)
    public HashMap<String, String> notificationIds;
    public Notification notification;
    public NotificationCompat.Builder builder;
    public RemoteViews remoteViews;
    public Context context;
    public HashMap<String, File> files;

    public NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(new byte[]{}, 232));
        this.context = context;
        notificationIds = new HashMap<>();
        files = new HashMap<>();
    }

    /**
     * Lazily creates the shared instance without locking.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * Custom layout: show the bar and hide the subtitle view, then set it to progress out of 100,
     * e.g. 40 fills 40%. The views object is the builder's content view, so build() below picks up
     * the change. Standard layout: a suffixed number plus the builder's own bar, with the text
     * replaced once progress reaches 100.
     */
    public void updateProgress(int progress, String referenceId) {
        if (notificationManager == null || builder == null) {
            return;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.xxw, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tpz, View.GONE);
            remoteViews.setProgressBar(R.id.xxw, 100, progress, false);
        } else {
            builder.setContentText(
                    progress + StringDecoder.decode(new byte[]{}, 191));
            builder.setProgress(100, progress, false);
            if (progress >= 100) {
                builder.setContentText(StringDecoder.decode(new byte[]{}, 27));
            }
        }
        // Nothing is posted if the key was never shown or was cancelled; the stored text was
        // written by String.valueOf, so parseInt reads it back.
        String notifyId = notificationIds.get(referenceId);
        if (!TextUtils.isEmpty(notifyId)) {
            notificationManager.notify(Integer.parseInt(notifyId), builder.build());
        }
    }

    public File getFile(String referenceId) {
        return files.get(referenceId);
    }

    public final NotificationCompat.Builder buildNotification(Context context, int notificationId,
                                                         final String message, final String subMessage,
                                                         String fileURI,
                                                         int smallIcon, int largeIcon) {
        // Cleared so later progress and completion updates take the standard-builder path instead
        // of editing an old custom layout.
        remoteViews = null;
        Intent intent = new Intent(context, DownloadReceiver.class);
        intent.setAction(StringDecoder.decode(new byte[]{}, 54));
        // largeIcon, the id and the URI travel to DownloadReceiver only through these extras.
        intent.putExtra(TextDecoder.decode(new byte[]{}, 66), largeIcon);
        intent.putExtra(TextDecoder.decode(new byte[]{}, 243), notificationId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 140), fileURI);

        // The notification id is the request code, so each download gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces the extras of one already registered under that code.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist from Android O; each notification id gets its own silent, vibration-free,
        // minimum-importance channel named after the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notificationId), message, NotificationManager.IMPORTANCE_MIN);

            notificationChannel.setDescription(subMessage);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The channel id must equal the string used for the channel above. Ongoing keeps the
        // notification from being swiped away, and only-alert-once stops each progress re-post
        // from alerting again.
        return new NotificationCompat.Builder(context, String.valueOf(notificationId)).setContentTitle(message)
                .setContentText(subMessage)
                .setSmallIcon(smallIcon).setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setContentIntent(pIntent).setPriority(NotificationCompat.PRIORITY_LOW).setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true).setOnlyAlertOnce(true)
                .setAutoCancel(true);
    }

    public final NotificationCompat.Builder buildCustomNotification(Context context, int notificationId,
                                                               final String message,
                                                               final String subMessage, String fileURI,
                                                               int smallIcon, int largeIcon) {
        // Held in the field so updateProgress and markDownloadComplete edit these same views
        // before re-posting: ocw holds the icon, r4y the title, tpz the subtitle and xxw the
        // progress bar.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.au2);
        remoteViews.setImageViewResource(R.id.ocw, smallIcon);
        remoteViews.setTextViewText(R.id.r4y, message);
        remoteViews.setTextViewText(R.id.tpz, subMessage);

        Intent intent = new Intent(context, DownloadReceiver.class);
        intent.setAction(TextDecoder.decode(new byte[]{}, 200));
        intent.putExtra(StringDecoder.decode(new byte[]{}, 12), largeIcon);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 148), notificationId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, 35), fileURI);

        PendingIntent pIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notificationId), message, NotificationManager.IMPORTANCE_MIN);

            notificationChannel.setDescription(subMessage);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Same settings as the standard builder plus the custom view; this builder does not set
        // only-alert-once.
        return new NotificationCompat.Builder(context, String.valueOf(notificationId)).setContentTitle(message)
                .setContentText(subMessage)
                .setSmallIcon(smallIcon).setWhen(System.currentTimeMillis())
                .setChannelId(String.valueOf(notificationId))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setContentIntent(pIntent).setPriority(NotificationCompat.PRIORITY_LOW)
                .setCustomContentView(remoteViews).setContent(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setAutoCancel(true);
    }

    public void cancelNotification(int notificationId) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            // values().remove drops just one entry whose value is this id, so the key that pointed
            // to it no longer resolves.
            notificationIds.values().remove(String.valueOf(notificationId));
        }
    }

    /**
     * Empty or null URIs are ignored. The same URI always hashes to the same id, so showing it
     * again replaces its earlier notification and channel settings.
     */
    public void showNotification(final String title, final String description, String fileURI, int largeIcon, int type) {
        if (TextUtils.isEmpty(fileURI)) {
            return;
        }
        int notificationId = hashId(fileURI);
        // type 2 uses the custom layout, type 3 reuses the last builder if there is one
        switch (type) {
            case 2:
                builder = buildCustomNotification(context, notificationId, title,
                        description, fileURI,
                        iconResId,
                        largeIcon);
                break;
            // With no earlier builder, case 3 falls through to default and builds a standard
            // notification.
            case 3:
                if (builder != null) {
                    break;
                }
            default:
                builder = buildNotification(context, notificationId, title, description,
                        fileURI, iconResId,
                        largeIcon);
        }
        notification = builder.build();
        // Removes any notification and mapping already using this id before the new mapping is
        // stored and posted.
        cancelNotification(notificationId);
        notificationIds.put(fileURI, String.valueOf(notificationId));
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Forgets the stored file even when the key has no notification id.
     */
    public void cancelByKey(String id) {
        if (notificationManager != null) {
            String notifyId = notificationIds.get(id);
            if (!TextUtils.isEmpty(notifyId)) {
                notificationManager.cancel(Integer.parseInt(notifyId));
                notificationIds.remove(id);
            }
            files.remove(id);
        }
    }

    /**
     * Custom layout: hide the bar, retitle, and show the subtitle again; standard layout: fixed
     * text and a full bar.
     */
    public void markDownloadComplete(File file, String referenceId) {
        if (notificationManager == null || builder == null) {
            return;
        }
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.xxw, View.GONE);
            remoteViews.setTextViewText(R.id.r4y, TextDecoder.decode(new byte[]{}, 77));
            remoteViews.setViewVisibility(R.id.tpz, View.VISIBLE);
            remoteViews.setProgressBar(R.id.xxw, 100, 100, false);
        } else {
            builder.setContentText(TextDecoder.decode(new byte[]{}, 166));
            builder.setProgress(100, 100, false);
        }

        String notifyId = StringDecoder.decode(new byte[]{}, 190);
        // The id stored for the key, when there is one, overrides the default set above.
        if (notificationIds != null && !TextUtils.isEmpty(referenceId)) {
            if (notificationIds.containsKey(referenceId)) {
                notifyId = notificationIds.get(referenceId);
            }
        }

        if (!TextUtils.isEmpty(notifyId)) {
            notificationManager.notify(Integer.parseInt(notifyId), builder.build());
        }
        // Stores the file even when nothing was posted, so getFile can return it until cancelByKey
        // removes it.
        files.put(referenceId, file);
    }

    /**
     * The mask keeps all 64 bits, so the cast keeps the hash's low 32 bits, which is the whole
     * value because computeHash stays below 2^28.
     */
    public final int hashId(String url) {
        return (int) (computeHash(url.getBytes()) & ~0L);
    }

    // ELF-style hash over the given bytes
    public long computeHash(byte[] data) {
        long h = 0;
        for (byte b : data) {
            // Example for "ab" (bytes 97, 98): h = 97, then 97 << 4 + 98 = 1650. No bits reach 28
            // or above, so 1650 is returned.
            h = (h << 4) + (b & 0xFF);
            // g picks out bits 28 and up; they are folded back into bits 4 to 7 and then cleared,
            // so h stays under 2^28 after every byte and the int cast in hashId is never negative.
            long g = h & ~0xFFFFFFFL;
            if (g != 0) {
                h ^= g >> 24;
                h ^= g;
            }
        }
        return h;
    }
}
