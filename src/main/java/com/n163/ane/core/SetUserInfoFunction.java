/*
 * Copies eight fields from a JSON object string into the SDK manager's user info under USERINFO_
 * keys, then uploads them with one ntUpLoadUserInfo call.
 */
package com.n163.ane.core;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

/**
 * 设置用户信息
 *
 */
public class SetUserInfoFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String userInfoStr = args[0].getAsString();
			// If the string is not a JSON object, parsing throws before any field is set and
			// SET_USER_INFO_ERROR is sent.
			JSONObject userInfo = new JSONObject(userInfoStr);
			// optString returns an empty string for a missing key, so all eight keys are set; e.g.
			// {"uid":"42","grade":5} sets UID to 42, GRADE to 5 and the other six to empty
			// strings.
			SdkMgr.getInst().setUserInfo("USERINFO_UID", userInfo.optString("uid"));
			SdkMgr.getInst().setUserInfo("USERINFO_NAME", userInfo.optString("name"));
			SdkMgr.getInst().setUserInfo("USERINFO_GRADE", userInfo.optString("grade"));
			SdkMgr.getInst().setUserInfo("USERINFO_HOSTID", userInfo.optString("hostid"));
			SdkMgr.getInst().setUserInfo("USERINFO_HOSTNAME", userInfo.optString("hostname"));
			SdkMgr.getInst().setUserInfo("USERINFO_BALANCE", userInfo.optString("balance"));
			SdkMgr.getInst().setUserInfo("USERINFO_VIP", userInfo.optString("vip"));
			SdkMgr.getInst().setUserInfo("USERINFO_ORG", userInfo.optString("org"));
			// Upload runs last so it sends all eight values set above.
			SdkMgr.getInst().ntUpLoadUserInfo();
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("SET_USER_INFO_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}
}
