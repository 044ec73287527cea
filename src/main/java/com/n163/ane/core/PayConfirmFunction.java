/*
 * Does no SDK work: it only dispatches PAY_CONFIRM_SUCCESS with an empty payload on the calling
 * context, falling back to PAY_CONFIRM_ERROR if that dispatch throws, and returns null.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

/**
 * FREFunction实现类，支付二次确认
 * 
 */
public class PayConfirmFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			context.dispatchStatusEventAsync("PAY_CONFIRM_SUCCESS", "");
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("PAY_CONFIRM_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
