/*
 * Builds an order from three string arguments and hands it to the SDK manager's order check,
 * returning null.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，充值
 * 
 */
public class PayFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// Arguments are read by position: product id, description, then order id; a missing or
			// non-string one stops the call before the order is built and sends PAY_ERROR.
			String productId  = args[0].getAsString();
			String productDesc  = args[1].getAsString();
			String orderId  = args[2].getAsString();

			OrderInfo info = new OrderInfo(productId);
			info.setOrderId(orderId);
			info.setOrderDesc(productDesc);
			
			SdkMgr.getInst().ntCheckOrder(info);
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("PAY_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
