/*
 * Push settings for one package: its name plus sound and vibration switches, both on unless
 * changed.
 */
package com.netease.push.utils;

public class AppInfo {
    public String mPackageName;
    public boolean mbEnableSound = true;
    public boolean mbEnableVibrate = true;

    public AppInfo(String packageName) {
        mPackageName = packageName;
    }

    @Override
    public String toString() {
        return "AppInfo{package=" + mPackageName + ", sound=" + mbEnableSound + ", vibrate=" + mbEnableVibrate + "}";
    }
}
