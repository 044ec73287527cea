/*
 * Returns the push device id held by the push client as a string, or null after reporting an error
 * event.
 */
package com.n163.ane.push;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseExtension;
import com.n163.ane.NeteaseUtils;
import com.netease.pushclient.PushManager;

public class GetPushDevIdFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			String devId = PushManager.getDevId();
			Log.i(NeteaseExtension.TAG, "GetDevId:" + devId);
			obj = FREObject.newObject(devId);
		} catch (Throwable e) {
			// Errors are sent as an event rather than thrown, so ActionScript sees a null result
			// and must listen for GET_PUSH_DEV_ID_ERROR.
			context.dispatchStatusEventAsync("GET_PUSH_DEV_ID_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}

}
