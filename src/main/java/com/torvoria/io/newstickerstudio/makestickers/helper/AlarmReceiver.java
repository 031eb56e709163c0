/*
 * Posts the reminder notification when the alarm broadcast arrives. On every call it builds the
 * channel, then the tap intent, then the notification, in that order.
 */
package com.torvoria.io.newstickerstudio.makestickers.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AlarmNotification;
import com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode.AppHelper;

/**
 * Receives the daily alarm set by AppHelper.scheduleDailyAlarm and posts the reminder; a tap on
 * it opens AlarmNotification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating one with an id that already exists does
        // not add a second channel, so repeating it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppHelper.shortName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openIntent = new Intent(context, AlarmNotification.class);
        // NEW_TASK is needed because the activity is started from a context that is not an
        // activity.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE declares the mutability that Android 12 and later demand of every
        // PendingIntent. reminderId serves both as this request code and as the notification id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, AppHelper.reminderId, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(AppHelper.shortName)
                .setContentText(AppHelper.updateMessage)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting under the same id each time replaces the previous reminder instead of stacking a
        // new one.
        notificationManager.notify(AppHelper.reminderId, builder.build());
    }
}
