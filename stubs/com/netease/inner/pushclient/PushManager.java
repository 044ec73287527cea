/*
 * Stand-in for the push service's PushManager (push server, not available here): keeps the
 * sound/vibrate settings where the app reads them, makes this device's id when the service
 * starts and broadcasts it to the app, and delivers messages to the app as broadcasts while the
 * service runs. deliver is the server side: it plays the push server sending a message.
 */
package com.netease.inner.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "NGPush_inner";
    private static final String SETTING_SP = "NGPush_setting";
    private static final String SERVICE_SP = "NGPush_service";
    private static final String DEVID_KEY = "devid";
    private static final String ACTION_NEW_DEVID = "com.netease.pushclient.action.NEW_DEVID";
    private static final String ACTION_MESSAGE = "com.netease.pushclient.action.MESSAGE";

    private static final PushManager instance = new PushManager();

    private Context context;
    private boolean running = false;
    private boolean repeatProtect = false;
    private final Set<String> delivered = new HashSet<String>();

    public static PushManager getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void enableSound(boolean enable) {
        context.getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE).edit().putBoolean("sound", enable).commit();
        Log.i(TAG, "sound " + enable);
    }

    public void enableVibrate(boolean enable) {
        context.getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE).edit().putBoolean("vibrate", enable).commit();
        Log.i(TAG, "vibrate " + enable);
    }

    public void enableRepeatProtect(boolean enable) {
        repeatProtect = enable;
        Log.i(TAG, "repeat protect " + enable);
    }

    public void startService() {
        SharedPreferences sp = context.getSharedPreferences(SERVICE_SP, Context.MODE_PRIVATE);
        String id = sp.getString(DEVID_KEY, "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(DEVID_KEY, id).commit();
        }
        running = true;
        Log.i(TAG, "service started, devid=" + id);
        context.sendBroadcast(new Intent(ACTION_NEW_DEVID).setPackage(context.getPackageName()).putExtra("devid", id));
    }

    public String getDevId() {
        if (context == null)
            return "";
        return context.getSharedPreferences(SERVICE_SP, Context.MODE_PRIVATE).getString(DEVID_KEY, "");
    }

    public void stopService() {
        running = false;
        Log.i(TAG, "service stopped");
    }

    public boolean deliver(String title, String msg, String ext) {
        if (!running) {
            Log.i(TAG, "not delivered, service not running: " + title);
            return false;
        }
        boolean isNew = delivered.add(title + "\n" + msg + "\n" + ext);
        if (repeatProtect && !isNew) {
            Log.i(TAG, "not delivered, repeated: " + title);
            return false;
        }
        Log.i(TAG, "deliver " + title);
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("title", title).putExtra("msg", msg).putExtra("ext", ext));
        return true;
    }
}
