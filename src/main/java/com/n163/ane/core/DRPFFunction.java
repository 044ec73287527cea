/*
 * Passes the first argument, read as a string, to the SDK manager's DRPF method and returns null;
 * a missing or non-string argument or an SDK failure becomes a DRPF_ERROR status event.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 将JSON数据交给SDK的DRPF接口
 *
 */
public class DRPFFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try{
			String requestInfo = args[0].getAsString();
			SdkMgr.getInst().DRPF(requestInfo);
		}catch (Throwable e) {
			context.dispatchStatusEventAsync("DRPF_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
