/*
 * Posts a status-bar notification for a pushed message on behalf of a target app package. The
 * constructor caches the system NotificationManager, then each notify call builds a Notification
 * from the message text and the app's sound and vibrate switches. It wraps the package's launch
 * intent, carrying the title, message and ext extras, in a PendingIntent and posts it under a
 * random id. Nothing is posted when either argument is null or the package has no launch activity.
 */
package com.netease.push.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

public class Notifier {
    private static final String TAG = "Notifier";

    private Context context;

    private NotificationManager notificationManager;

    /**
     * One generator is shared by all instances, so ids come from a single time-seeded sequence.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public Notifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(NotifyMessage nm, AppInfo appInfo) {
        Log.d(TAG, "notify Message:" + nm + " appInfo:" + appInfo);

        if (null == nm || null == appInfo) {
            return;
        }

        // Default notification data
        Notification notification = new Notification();

        // The icon belongs to the app hosting this context, not to the target package.
        notification.icon = context.getApplicationInfo().icon;


        if (appInfo.mbEnableSound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }

        if (appInfo.mbEnableVibrate) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // notification time stamp
        notification.when = System.currentTimeMillis();

        // Ticker text shown in the status bar
        notification.tickerText = nm.mMsg;

        // randomly create one ID for every notification
        int msgId = random.nextInt();

        //get launch activity from package

        Intent activityIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.mPackageName);
        // A package without a launcher activity gets no notification at all.
        if (activityIntent == null) {
            return;
        }
        // Reuses a running instance of the activity, clearing any activities stacked above it.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra("NOTIFICATION_TITLE", nm.mTitle);
        activityIntent.putExtra("NOTIFICATION_MESSAGE", nm.mMsg);
        activityIntent.putExtra("NOTIFICATION_EXT", nm.mExt);

        PendingIntent contentIntent =
                PendingIntent.getActivity(context,
                        msgId, // requestCode: one intent per notification
                        activityIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT // flags
                );

        notification.extras.putCharSequence(Notification.EXTRA_TITLE, nm.mTitle);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, nm.mMsg);
        notification.contentIntent = contentIntent;

        // Posting under an id already shown would replace that earlier notification.
        notificationManager.notify(msgId, notification);
    }
}
