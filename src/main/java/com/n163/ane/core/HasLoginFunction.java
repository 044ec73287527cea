/*
 * Returns the SDK manager's login state as a boolean FREObject.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 是否已登录
 *
 */
public class HasLoginFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			obj = FREObject.newObject(SdkMgr.getInst().hasLogin());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("HAS_LOGIN_ERROR",
					NeteaseUtils.exception2String(e));
			// Unlike the other checks, a failure still yields false after HAS_LOGIN_ERROR is sent;
			// only if building that fallback throws FREWrongThreadException is the trace printed
			// and null returned.
			try {
				obj = FREObject.newObject(false);
			} catch (FREWrongThreadException e1) {
				e1.printStackTrace();
			}
		}
		return obj;
	}
}
