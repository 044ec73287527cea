/*
 * Logging and device lookups for the SDK. Each lookup returns an empty string instead of null, and
 * the IMSI and MAC lookups also return empty when their service call throws.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class UniSdkUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String getMobileIMSI(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) { // no phone, or the permission is refused
            return "";
        }
    }

    public static String getMacAddress(Context ctx) {
        try {
            // Looked up through the application context.
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }
}
