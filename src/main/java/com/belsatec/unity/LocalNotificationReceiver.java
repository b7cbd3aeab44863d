/*
 * Receives the alarm broadcasts that NotificationService schedules and shows each one as a system
 * notification. Title and message come from the intent extras, and tapping the notification opens
 * the app's launch activity. The badge number is read from NotificationService's static counter,
 * which is advanced after each notification is posted, so successive notifications show 1, 2, 3
 * until a clear resets it.
 */
package com.belsatec.unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class LocalNotificationReceiver extends BroadcastReceiver {
    final String TAG = "LocalReceiver";

    public LocalNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            // The fixed request code 100 with FLAG_UPDATE_CURRENT means every notification shares
            // one content PendingIntent.
            PendingIntent contentIntent = PendingIntent
                    .getActivity(context, 100, launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);

            NotificationCompat.Builder builder = new NotificationCompat
                    .Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(intent.getStringExtra("message"))
                    .setContentTitle(intent.getStringExtra("title"))
                    .setTicker(intent.getStringExtra("message"))
                    .setSmallIcon(appInfo.icon)
                    .setAutoCancel(true)
                    .setNumber(NotificationService.GetNotificationNumber())
                    .setContentIntent(contentIntent);

            NotificationManager mgr = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id is the request's nid, defaulting to 100, so a new alert with the
            // same nid replaces the one on screen.
            mgr.notify(intent.getIntExtra("nid", 100), builder.build());
            NotificationService.SetNotificationNumber(NotificationService.GetNotificationNumber() + 1);
        } catch (Exception e) {
            Log.d(TAG,"LocalNotificationReceiver: onReceive...");
        }
    }
}
