/*
 * Starts the SDK manager's login and returns null at once; this call sends no success event
 * itself, and any throwable raised while starting is reported as LOGIN_ERROR.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，登录
 * 
 */
public class LoginFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			SdkMgr.getInst().ntLogin();
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("LOGIN_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
