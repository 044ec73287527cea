/*
 * Reads the sound and vibration switches from the app's private push-settings preferences. Returns
 * null when neither key was ever stored, and a missing one of the two defaults to on.
 */
package com.netease.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSetting {
    public static AppInfo getAppInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NGPush_setting", Context.MODE_PRIVATE);
        if (!sp.contains("sound") && !sp.contains("vibrate")) {
            return null;
        }
        AppInfo appInfo = new AppInfo(context.getPackageName());
        appInfo.mbEnableSound = sp.getBoolean("sound", true);
        appInfo.mbEnableVibrate = sp.getBoolean("vibrate", true);
        return appInfo;
    }
}
