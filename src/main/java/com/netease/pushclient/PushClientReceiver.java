/*
 * Receives push broadcasts and sends each one on by its action. A new-device-id broadcast goes to
 * onGetNewDevId, which subclasses must implement. A message broadcast becomes a NotifyMessage
 * built from its title, msg and ext extras. The message is shown as a notification only when
 * forceShowMsgOnFront is set, or when the app's process is not in the foreground and notifications
 * are enabled. The notifier uses the AppInfo stored by PushSetting, or one built from the package
 * name when none is stored.
 */
package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.push.utils.AppInfo;
import com.netease.push.utils.Notifier;
import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushSetting;

import java.util.List;

public abstract class PushClientReceiver extends BroadcastReceiver {
    private static final String TAG = "NGPush_" + PushClientReceiver.class.getSimpleName();

    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.action.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.action.MESSAGE";

    /**
     * Subclasses set this to true to show notifications while the app is in front; canMsgShow is
     * then not called.
     */
    protected boolean forceShowMsgOnFront = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive, action:" + action);
        // Any other action is logged above and otherwise ignored.
        if (ACTION_NEW_DEVID.equals(action)) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_MESSAGE.equals(action)) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("msg"), intent.getStringExtra("ext")));
        }
    }

    public abstract void onGetNewDevId(Context context, String devId);

    public void onReceiveNotifyMessage(Context context, NotifyMessage msg) {
        if (forceShowMsgOnFront || canMsgShow(context)) {
            AppInfo appInfo = PushSetting.getAppInfo(context);
            if (appInfo == null) {
                appInfo = new AppInfo(context.getPackageName());
            }
            new Notifier(context).notify(msg, appInfo);
        }
    }

    /**
     * Returns true when the process list is null or when no entry matches this app. The first
     * entry that matches by pid or by package name decides the result, so any importance other
     * than FOREGROUND, such as VISIBLE, counts as background.
     */
    protected boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == android.os.Process.myPid() || context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    protected boolean canMsgShow(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both checks must pass; because of short-circuiting, the notification manager is asked
        // only when the app is in the background.
        return isBackground(context) && nm.areNotificationsEnabled();
    }
}
