/*
 * Schedules a local notification from a JSON description passed as the first argument. It creates
 * an alarm by id with title, message and ext, applies a schedule chosen by "type", then starts it.
 * Every path returns null; any failure, including a missing JSON key or a false result from the
 * manager, is reported as a NATIVE_PUSH_ERROR event.
 */
package com.n163.ane.push;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.pushclient.NativePushManager;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NativePushFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String msgJson = args[0].getAsString();
			// the JSON may come quoted as a JSON string: unquote and unescape it
			if (msgJson.startsWith("\"")) {
				msgJson = (String) new JSONTokener(msgJson).nextValue();
			}
			JSONObject json = new JSONObject(msgJson);
			String alarmID = json.getString("alarmID");
			String title = json.getString("title");
			String msg = json.getString("msg");
			String ext = json.getString("ext");
			int type = json.getInt("type");
			// The alarm must be created before it can be scheduled or started; if creation fails,
			// nothing else is attempted.
			boolean bSuc = NativePushManager.newAlarm(alarmID, title, msg, ext);
			if (!bSuc) {
				context.dispatchStatusEventAsync("NATIVE_PUSH_ERROR", "newAlarm fail");
				return null;
			}

			// Type 1 sets an hour and minute, type 2 a delay in seconds, and type 3 an absolute
			// time in milliseconds; any other value sets no schedule, but the alarm is still
			// started.
			switch (type) {
			case 1:
				int hour = json.getInt("hour");
				int minute = json.getInt("minute");
				// The hour and minute are passed with a fixed GMT+8 zone, not the device zone.
				NativePushManager.setAlarmTime(alarmID, hour, minute, "GMT+8");
				break;
			case 2:
				int second = json.getInt("second");
				NativePushManager.setOnceLater(alarmID, second);
				break;
			case 3:
				// This is read as a long because millisecond Unix times overflow an int.
				long ms = json.getLong("ms");
				NativePushManager.setOnceUnixtime(alarmID, ms);
				break;
			}
			
			bSuc = NativePushManager.startAlarm(alarmID);
			if (!bSuc) {
				context.dispatchStatusEventAsync("NATIVE_PUSH_ERROR", "startAlarm fail");
				return null;
			}
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("NATIVE_PUSH_ERROR", NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
