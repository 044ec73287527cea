/*
 * Static helpers: one turns a throwable into its full stack-trace text, three switch the activity
 * window to a full-screen mode, and one checks whether this process is in the running-process
 * list. The full-screen calls post their change to the activity's UI thread, so they return before
 * it takes effect.
 */
package com.n163.ane;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 工具方法
 *
 */
public class NeteaseUtils {

	/**
	 * 异常堆栈转字符串
	 */
	public static String exception2String(Throwable e) {
		StringWriter writer = new StringWriter();
		// printStackTrace writes the throwable, each cause and every frame on separate lines, so
		// callers get multi-line text for an event level.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * 全屏: 窗口 FLAG_FULLSCREEN
	 */
	public static void fullScreen(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Adds one window flag and keeps any flags already set.
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * 全屏: 隐藏状态栏和导航栏
	 */
	public static void fullScreen2(Activity activity) {
		setSystemUiVisibility(activity, View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	/**
	 * 全屏: 沉浸式
	 */
	public static void fullScreen3(Activity activity) {
		setSystemUiVisibility(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	private static void setSystemUiVisibility(final Activity activity, final int flags) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Sets the decor view's whole visibility bitmask, so bits from an earlier call are
				// replaced, not merged.
				activity.getWindow().getDecorView().setSystemUiVisibility(flags);
			}
		});
	}

	/**
	 * 游戏进程是否在运行
	 */
	public static boolean isRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null list counts as not running.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Matches on this process's pid alone; the entry's importance is not checked.
				if (info.pid == Process.myPid()) {
					return true;
				}
			}
		}
		return false;
	}
}
