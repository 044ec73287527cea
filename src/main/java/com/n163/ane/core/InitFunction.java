/*
 * Initialises the SDK helper with the activity of the calling extension context and returns null;
 * any throwable becomes an INIT_ERROR status event, so the call itself does not throw.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.n163.ane.UniNeteaseSdk;

/**
 * FREFunction实现类，初始化
 * 
 */
public class InitFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			UniNeteaseSdk.init(context.getActivity());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("INIT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
