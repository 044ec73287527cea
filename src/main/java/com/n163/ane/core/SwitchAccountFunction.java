/*
 * Calls the SDK manager's account switch directly, without a feature check, and returns null; any
 * throwable becomes SWITCH_ACCOUNT_ERROR with the exception text.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

/**
 * 切换账号/换绑
 *
 */
public class SwitchAccountFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			SdkMgr.getInst().ntSwitchAccount();
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("SWITCH_ACCOUNT_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
