/*
 * Opens the SDK exit view only when FEATURE_EXIT_VIEW is present, the flag HasExitViewFunction
 * reports; without it nothing happens and no event is sent. Errors become SHOW_EXIT_ERROR; null is
 * returned.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，显示SDK退出界面
 * 
 */
public class ShowExitViewFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if (SdkMgr.getInst().hasFeature("FEATURE_EXIT_VIEW")) {
				SdkMgr.getInst().ntOpenExitView();
			}
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("SHOW_EXIT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
