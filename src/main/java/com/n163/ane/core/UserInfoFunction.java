/*
 * Opens the SDK manager view only when FEATURE_HAS_MANAGER is present, the flag
 * HasUserCenterFunction reports; otherwise nothing happens and no event is sent. Errors become
 * USER_ERROR.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，显示用户信息
 * 
 */
public class UserInfoFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if (SdkMgr.getInst().hasFeature("FEATURE_HAS_MANAGER")) {
				SdkMgr.getInst().ntOpenManager();
			}
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("USER_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
