/*
 * Builds a JSON object from the notification message carried by the current activity's launch
 * intent and hands it to ActionScript twice: as a RECEIVE_PUSH_MESSAGE status event on the shared
 * extension context, and as this function's string return value.
 */
package com.n163.ane.push;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseExtension;
import com.n163.ane.NeteaseUtils;
import com.netease.push.utils.NotifyMessage;

import org.json.JSONObject;

public class GetInvokeIntentFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			JSONObject json = new JSONObject();

			// The inner try only covers reading the intent, so a failed read still yields "{}",
			// which is dispatched and returned; the same applies when no message is attached.
			try {
				NotifyMessage msg = NotifyMessage.getFrom(context.getActivity().getIntent());
				if (msg != null) {
					json.put("title", msg.mTitle);
					json.put("msg", msg.mMsg);
					json.put("ext", msg.mExt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String event = json.toString();
			Log.i(NeteaseExtension.TAG, "getInvokeMsg:" + event);
			// The event goes through the static extension context, not the caller's context, so
			// listeners registered there see both launch-time and live pushes under one event
			// name.
			NeteaseExtension.context.dispatchStatusEventAsync("RECEIVE_PUSH_MESSAGE", event);

			obj = FREObject.newObject(event);
		} catch (Throwable e) {
			// Only failures outside the intent read reach here; the caller then gets null plus an
			// error event.
			context.dispatchStatusEventAsync("GET_INVOKE_INTENT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}

}
