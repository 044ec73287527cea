/*
 * Reports FEATURE_HAS_MANAGER, the flag UserInfoFunction checks before opening the manager view,
 * as a boolean FREObject; on failure HAS_USER_CENTER_ERROR is sent and null returned.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 是否支持用户中心
 *
 */
public class HasUserCenterFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			obj = FREObject.newObject(SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER"));
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("HAS_USER_CENTER_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
