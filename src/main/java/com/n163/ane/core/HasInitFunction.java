/*
 * Returns UniNeteaseSdk.isInit() as a boolean FREObject, so it reads the state of the helper that
 * InitFunction calls init on rather than asking the SDK manager; failure sends HAS_INIT_ERROR and
 * returns null.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.n163.ane.UniNeteaseSdk;

/**
 * 是否SDK初始化
 *
 */
public class HasInitFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject obj = null;
		try {
			obj = FREObject.newObject(UniNeteaseSdk.isInit());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("HAS_INIT_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return obj;
	}
}
