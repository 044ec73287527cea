/*
 * A static facade that forwards push settings, device-id lookup and service start/stop to the
 * inner push manager singleton. Every forwarding call is skipped silently until init has stored a
 * non-null context, so call init first. getDevId can append the package name to the id.
 */
package com.netease.pushclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public final class PushManager {
    private static final String TAG = "NGPush_" + PushManager.class.getSimpleName();

    /**
     * Set only by init, and checked by each forwarding method to tell whether setup has happened.
     */
    public static Context mContext = null;
    
    /**
     * Defaults to true, so ids get a package suffix unless this is disabled; it is read on each
     * getDevId call, so a later change alters later ids.
     */
    private static boolean multiPackSupport = true;
    
    public static void enableMultiPackSupport(boolean enable) {
        multiPackSupport = enable;
    }
    
    public static void init(Context context) {
        Log.i(TAG, "init, context:" + context);
        mContext = context;
        
        if (mContext != null) {
        	com.netease.inner.pushclient.PushManager.getInstance().init(mContext);
        }
        
        // Runs even when the context is null, unlike the inner manager's init above.
        NativePushManager.init(context);
    }
    
    public static void enableSound(boolean enable) {
        if (mContext != null) {
            com.netease.inner.pushclient.PushManager.getInstance().enableSound(enable);
        }
    }
    
    public static void enableVibrate(boolean enable) {
        if (mContext != null) {
            com.netease.inner.pushclient.PushManager.getInstance().enableVibrate(enable);
        }
    }
    
    public static void enableRepeatProtect(boolean enable) {
        if (mContext != null) {
            com.netease.inner.pushclient.PushManager.getInstance().enableRepeatProtect(enable);
        }
    }
    
    public static String getDevId(Context context) {
    	Log.i(TAG, "getDevId");
    	Log.d(TAG, "mContext:" + mContext);
    	
        // Stays empty before init or when the inner manager has no id.
        String devId = "";
        if (mContext != null) {
            devId = com.netease.inner.pushclient.PushManager.getInstance().getDevId();
            Log.d(TAG, "devId:" + devId);
            Log.d(TAG, "multiPackSupport:" + multiPackSupport);
            // with multi-pack support each package gets its own id
            if (!TextUtils.isEmpty(devId) && multiPackSupport) {
                // The suffix comes from the passed context's package; for example, id "abc" with
                // package "com.x.game" gives "abccom.x.game".
                devId = devId + context.getApplicationInfo().packageName;
            }
        }
        return devId;
    }
    
    public static String getDevId() {
    	// Before init this passes a null context, which is harmless because the null check returns
    	// "" first.
    	return getDevId(mContext);
    }
    
    public static void startService() {
    	Log.i(TAG, "startService");
        if (mContext != null) {
        	com.netease.inner.pushclient.PushManager.getInstance().startService();
        }
    }
    
    public static void stopService() {
    	Log.i(TAG, "stopService");
    	if (mContext != null) {
            com.netease.inner.pushclient.PushManager.getInstance().stopService();
        }
    }
}
