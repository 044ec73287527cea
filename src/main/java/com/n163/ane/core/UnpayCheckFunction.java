/*
 * Performs no order lookup: it only dispatches UNPAY_CHECK_SUCCESS with an empty payload, falling
 * back to UNPAY_CHECK_ERROR if that dispatch throws, and returns null.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

/**
 * FREFunction实现类，未完成订单
 * 
 */
public class UnpayCheckFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			context.dispatchStatusEventAsync("UNPAY_CHECK_SUCCESS", "");
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("UNPAY_CHECK_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
