/*
 * Sets the SDK floating button's visibility from the first argument read as a boolean; a missing
 * or non-boolean argument or SDK failure is reported as SETFLOATBTN_ERROR, and null is returned.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，是否展示悬浮按钮
 * 
 */
public class ShowFloatBtnFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			boolean visible  = args[0].getAsBool();
			SdkMgr.getInst().ntSetFloatBtnVisible(visible);
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("SETFLOATBTN_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
