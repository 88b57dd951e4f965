/*
 * Turns a PushNotification into a system notification whose tap opens the app's launch activity.
 * Each call builds a new Notification and posts it under the next id from a shared counter.
 * Because the ids differ, earlier notifications stay on screen rather than being replaced.
 */
package com.fentazo.auctions.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fentazo.auctions.R;
import com.fentazo.auctions.svc.node.PushNotification;

/**
 * Shows a push message as a system notification that opens the app.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "push";
    private static int sNextId = 1;

    public static synchronized void sendNotification(Context context, PushNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        Notification.Builder builder;
        // From Android O a notification needs a channel, and creating a channel with an id that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification is still posted, but it has no tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // A push without a title is shown under the app name.
        String title = notification.getTitle() != null ? notification.getTitle() : appName;
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(notification.getMessage())
                .setAutoCancel(true);
        // The method is synchronized so the read and the increment of the counter cannot
        // interleave between threads.
        manager.notify(sNextId++, builder.build());
    }
}
