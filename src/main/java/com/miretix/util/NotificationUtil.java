/*
 * Builds and posts a notification whose content is a caller-filled RemoteViews layout. The
 * constructor creates the RemoteViews once and keeps it; callers fetch it with getRemoteViews, set
 * its views, then call send, which reuses the same builder, so each send shows the current
 * RemoteViews. setBuilder creates the channel on Android 8.0 and later and sets sound and
 * vibration. If send runs first, it builds a silent, non-vibrating builder on a channel named
 * after the package.
 */
package com.miretix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * 自定义布局（RemoteViews）的通知
 */
public class NotificationUtil {
    private final Context context;
    private final NotificationManager manager;
    private final RemoteViews remoteViews;
    private NotificationCompat.Builder builder;

    public NotificationUtil(Context context, int remoteViewsLayout) {
        // Keeps the application context when there is one, so this object does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.remoteViews = new RemoteViews(context.getPackageName(), remoteViewsLayout);
    }

    /**
     * @param sound     是否有提示音
     * @param vibrate   是否振动
     * @param channelId 通知渠道
     */
    public void setBuilder(boolean sound, boolean vibrate, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(vibrate);
            if (!sound) channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        int icon = context.getApplicationInfo().icon;
        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download)
                .setCustomContentView(remoteViews)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true);
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
        builder.setDefaults(defaults);
        // Sound and vibration are also cleared on the builder, so devices without channels stay
        // silent when the flags are off.
        if (!sound) builder.setSound(null);
        if (!vibrate) builder.setVibrate(null);
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public void send(int id) {
        if (builder == null) {
            setBuilder(false, false, context.getPackageName());
        }
        manager.notify(id, builder.build());
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
