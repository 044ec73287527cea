/*
 * Reports whether the SDK manager has FEATURE_HAS_GUEST_BIND, the flag GuestBindFunction checks
 * before binding, as a boolean FREObject, or returns null after sending HAS_GUEST_BIND_ERROR on
 * failure.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 是否包含游客绑定页面
 *
 */
public class HasGuestBindFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			obj = FREObject.newObject(SdkMgr.getInst().hasFeature("FEATURE_HAS_GUEST_BIND"));
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("HAS_GUEST_BIND_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
