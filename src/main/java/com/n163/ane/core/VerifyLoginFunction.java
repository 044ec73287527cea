/*
 * Stores the uin and optional session as SDK properties, tells the SDK the game login succeeded,
 * then echoes the uin back in VERIFY_LOGIN_SUCCESS.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * FREFunction实现类，客户端校验登录
 * 
 */
public class VerifyLoginFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String uin  = args[0].getAsString();
			String session = null;
			// A null second argument leaves session unset, but the array still needs two entries
			// or indexing throws into VERIFY_LOGIN_ERROR.
			if(args[1] != null) {
				session  = args[1].getAsString();
			}
			
			SdkMgr.getInst().setPropStr("UIN", uin);
			// An empty session is skipped too, so SESSION is not written for it.
			if(session != null && session.length() > 0) {
				SdkMgr.getInst().setPropStr("SESSION", session);
			}
			// Properties are set before ntGameLoginSuccess runs; success is dispatched only if
			// none of these steps throws.
			SdkMgr.getInst().ntGameLoginSuccess();
			context.dispatchStatusEventAsync("VERIFY_LOGIN_SUCCESS", uin);
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("VERIFY_LOGIN_ERROR",
					NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
