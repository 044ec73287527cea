/*
 * Receives callbacks from the push client. It forwards new device ids to ActionScript and turns
 * incoming push messages into system notifications. A message with empty title and text is
 * dropped, as is one that the inherited canMsgShow check rejects, unless the inherited
 * forceShowMsgOnFront is set. Otherwise it posts a notification whose tap relaunches the app with
 * the message in the intent extras. If the app is running, it also dispatches the message as
 * RECEIVE_PUSH_MESSAGE, the same shape GetInvokeIntentFunction produces.
 */
package com.n163.ane.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.n163.ane.NeteaseExtension;
import com.n163.ane.NeteaseUtils;
import com.netease.push.utils.AppInfo;
import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushClientReceiver;

import java.util.Random;

import org.json.JSONObject;

public class PokerPushClientReceiver extends PushClientReceiver {

	/**
	 * Supplies notification ids when the message ext gives none; it is shared by all receiver
	 * instances.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	@Override
	public void onGetNewDevId(Context context, String devId) {
		// Empty or null ids are ignored, so no success event fires for them.
		if (!TextUtils.isEmpty(devId)) {
			Log.i(NeteaseExtension.TAG, context.getPackageName() + "onGetToken:" + devId);
			
			NeteaseExtension.context.dispatchStatusEventAsync("GET_DEV_ID_SUCCESS", devId);
		}
	}

	@Override
	public void onReceiveNotifyMessage(Context context, NotifyMessage msg) {
		Log.d(NeteaseExtension.TAG, "onReceiveNotifyMessage:" + msg);

		if (msg.mTitle.length() == 0 && msg.mMsg.length() == 0) {
			// invalid msg, abandon it
			Log.i(NeteaseExtension.TAG, "abandon msg");
			return;
		}

		// drop messages that can't be shown now, unless forceShowMsgOnFront is set
		if (!forceShowMsgOnFront && !canMsgShow(context)) {
			Log.i(NeteaseExtension.TAG, "abandon msg coz background:" + isBackground(context) + " canshow:"
					+ canMsgShow(context));
			return;
		}

		// It falls back to an AppInfo built from this package when the push settings have none, so
		// a notification is still shown.
		AppInfo appInfo = PushSetting.getAppInfo(context);
		if (appInfo == null) {
			appInfo = new AppInfo(context.getPackageName());
		}

		notify(context, msg, appInfo);

		// The event is sent only while the app runs; otherwise the data reaches it through the
		// launch intent extras.
		boolean running = NeteaseUtils.isRunning(context);
		if (running) {
			JSONObject json = new JSONObject();
			try {
				json.put("title", msg.mTitle);
				json.put("msg", msg.mMsg);
				json.put("ext", msg.mExt);
				String event = json.toString();

				Log.i(NeteaseExtension.TAG, "receiveMsg:" + event);
				NeteaseExtension.context.dispatchStatusEventAsync("RECEIVE_PUSH_MESSAGE", event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void notify(Context context, NotifyMessage msg, AppInfo appInfo) {
		Log.d(NeteaseExtension.TAG, "notify Message:" + msg + " appInfo:" + appInfo);
		if (msg == null || appInfo == null) {
			return;
		}

		Notification notification = new Notification();
		notification.icon = context.getApplicationInfo().icon;
		if (appInfo.mbEnableSound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (appInfo.mbEnableVibrate) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = msg.mMsg;

		// notification id: "id" from the ext JSON if present, otherwise random
		int id = random.nextInt();
		if (msg.mExt != null && msg.mExt.length() > 0) {
			try {
				JSONObject json = new JSONObject(msg.mExt);
				id = json.optInt("id", id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Intent injectIntent = context.getPackageManager().getLaunchIntentForPackage(appInfo.mPackageName);
		// With CLEAR_TOP and SINGLE_TOP, an existing instance of the launch activity is reused
		// instead of stacking a new one on top.
		injectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		injectIntent.putExtra("NOTIFICATION_TITLE", msg.mTitle);
		injectIntent.putExtra("NOTIFICATION_MESSAGE", msg.mMsg);
		injectIntent.putExtra("NOTIFICATION_EXT", msg.mExt);
		
		// The id also serves as the request code, so each distinct id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a repeated id overwrite the earlier extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, injectIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, msg.mTitle);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, msg.mMsg);
		notification.contentIntent = contentIntent;
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an existing id replaces that notification instead of adding one.
		notificationManager.notify(id, notification);
	}
}
