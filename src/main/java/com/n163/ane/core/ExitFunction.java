/*
 * Asks the SDK manager to exit and returns null; any throwable during the call is reported as an
 * EXIT_ERROR status event carrying the exception text.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，退出SDK
 * 
 */
public class ExitFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			SdkMgr.getInst().exit();
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("EXIT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
