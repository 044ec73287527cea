/*
 * Starts guest binding only when the SDK manager reports FEATURE_HAS_GUEST_BIND; otherwise it does
 * nothing and sends no event.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，游客绑定
 * 
 */
public class GuestBindFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// This is the same flag HasGuestBindFunction reports; errors from the check or the
			// bind both become GUEST_BIND_ERROR.
			if (SdkMgr.getInst().hasFeature("FEATURE_HAS_GUEST_BIND")) {
				SdkMgr.getInst().ntGuestBind();
			}
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("GUEST_BIND_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
