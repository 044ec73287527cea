/*
 * Looks up the pay channel for a pid given as the first argument and returns it to the caller as
 * an FREObject.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 通过pid获取支付渠道
 *
 */
public class GetPayChannelFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			String pid  = args[0].getAsString();
			// On any failure, including a missing argument, GET_PAY_CHANNEL_ERROR is sent and null
			// is returned.
			obj = FREObject.newObject(SdkMgr.getInst().getPayChannelByPid(pid));
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("GET_PAY_CHANNEL_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
