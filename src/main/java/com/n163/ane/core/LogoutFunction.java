/*
 * Logs out through the SDK manager when it has FEATURE_HAS_LOGOUT, and otherwise sends
 * LOGOUT_SUCCESS with an empty payload straight away.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseExtension;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，注销登录
 * 
 */
public class LogoutFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if (SdkMgr.getInst().hasFeature("FEATURE_HAS_LOGOUT")) {
				SdkMgr.getInst().ntLogout();
			} else {
				// This event goes through the static NeteaseExtension.context, not the context
				// passed to call; errors still go to the passed one as LOGOUT_ERROR.
				NeteaseExtension.context.dispatchStatusEventAsync("LOGOUT_SUCCESS", "");
			}
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("LOGOUT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
