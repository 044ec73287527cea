/*
 * Returns the device model, Wi-Fi MAC and subscriber IMSI as one JSON string. If building it
 * throws, it sends DEVICE_ERROR with the stack trace and returns null.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONObject;

/**
 * 设备信息
 *
 */
public class DeviceFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			JSONObject device = new JSONObject();
			// Each of the three getters turns its own failures into an empty string, so all three
			// keys hold strings.
			device.put("model", UniSdkUtils.getMobileModel());
			device.put("mac", UniSdkUtils.getMacAddress(context.getActivity()));
			device.put("imsi", UniSdkUtils.getMobileIMSI(context.getActivity()));
			obj = FREObject.newObject(device.toString());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("DEVICE_ERROR", NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
