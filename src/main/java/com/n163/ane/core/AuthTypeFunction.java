/*
 * Returns the SDK manager's auth type to the AIR caller as an FREObject; any throwable is reported
 * as an AUTH_TYPE_ERROR status event with the exception text, and null is then returned.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 获取authType
 *
 */
public class AuthTypeFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			obj = FREObject.newObject(SdkMgr.getInst().getAuthType());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("AUTH_TYPE_ERROR",NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
