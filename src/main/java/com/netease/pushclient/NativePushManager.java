/*
 * Schedules local notifications through AlarmManager. newAlarm stores a title, message and extra
 * under an id, and setAlarmTime or setOnceLater/setOnceUnixtime sets its first trigger time.
 * startAlarm then registers a broadcast to this app's message action. The order matters: a time
 * set before newAlarm for that id is ignored, and startAlarm returns false without init, the alarm
 * or a time. All state is static, so every caller in the process shares one set of alarms.
 */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class NativePushManager {
    private static final String TAG = "NGPush_" + NativePushManager.class.getSimpleName();

    /**
     * Holds the application context, not the one passed in; null until init.
     */
    private static Context mContext = null;

    private static final Map<String, Alarm> alarms = new HashMap<>();

    private static class Alarm {
        String title;
        String msg;
        String ext;
        Long time; // epoch ms of the first trigger, null when not set
        /**
         * True only after setAlarmTime, which makes the alarm repeat daily; the setOnce calls
         * clear it.
         */
        boolean daily;
    }

    public static void init(Context context) {
        Log.i(TAG, "init, context:" + context);
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static boolean newAlarm(String id, String title, String msg, String ext) {
        Log.i(TAG, "newAlarm, id:" + id);
        if (mContext == null) {
            return false;
        }
        Alarm alarm = new Alarm();
        alarm.title = title;
        alarm.msg = msg;
        alarm.ext = ext;
        // Reusing an id replaces the whole entry, time included, so the time must be set again
        // before startAlarm.
        alarms.put(id, alarm);
        return true;
    }

    public static void setAlarmTime(String id, int hour, int minute, String timeZone) {
        Alarm alarm = alarms.get(id);
        if (alarm == null) {
            return;
        }
        // An unknown zone id makes getTimeZone fall back to GMT.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        long now = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow. For example, at 21:30 in the zone, 9:00
        // becomes 9:00 the next day, while 22:00 stays today.
        if (cal.getTimeInMillis() <= now) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarm.time = cal.getTimeInMillis();
        alarm.daily = true;
    }

    public static void setOnceLater(String id, int seconds) {
        // The multiply is done in long, so large counts do not overflow int; 3600 seconds adds
        // 3,600,000 ms.
        setOnceUnixtime(id, System.currentTimeMillis() + seconds * 1000L);
    }

    public static void setOnceUnixtime(String id, long ms) {
        Alarm alarm = alarms.get(id);
        if (alarm == null) {
            return;
        }
        alarm.time = ms;
        alarm.daily = false;
    }

    public static boolean startAlarm(String id) {
        Alarm alarm = alarms.get(id);
        Log.i(TAG, "startAlarm, id:" + id + " time:" + (alarm == null ? null : alarm.time));
        if (mContext == null || alarm == null || alarm.time == null) {
            return false;
        }
        Intent intent = new Intent(PushClientReceiver.ACTION_MESSAGE);
        // Limits the broadcast to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("title", alarm.title);
        intent.putExtra("msg", alarm.msg);
        intent.putExtra("ext", alarm.ext);
        // The request code is the id's hash. Starting the same id again updates the existing
        // PendingIntent's extras, and AlarmManager replaces the alarm tied to it. Two ids with
        // equal hashes share one PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarm.daily) {
            // RTC_WAKEUP reads the time as wall-clock epoch ms and wakes the device. A daily alarm
            // repeats every INTERVAL_DAY from its first trigger; the other kind fires once.
            am.setRepeating(AlarmManager.RTC_WAKEUP, alarm.time, AlarmManager.INTERVAL_DAY, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarm.time, pi);
        }
        return true;
    }
}
