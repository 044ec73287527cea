/*
 * Creates the channel SDK through SdkMgr and wires its login, logout, order and exit listeners so
 * that each result becomes a status event on the extension's static context, as a code and a text
 * level. It then initialises and starts the push client and asks the SDK to init on the UI thread.
 * Only a finishInit code of 0 records the SDK. isInit stays true only while SdkMgr still holds
 * that same instance. A later SdkMgr.init builds a new instance, so isInit reads false until that
 * instance's own init succeeds.
 */
package com.n163.ane;

import android.app.Activity;
import android.util.Log;

import com.netease.ntunisdk.base.OnExitListener;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pushclient.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建 SDK，并把 SDK 的结果作为状态事件发给游戏
 *
 */
public class UniNeteaseSdk {

	/** the SDK whose init finished with 0 */
	private static SdkBase initedSdk;

	public static boolean isInit() {
		// Compared by identity: after SdkMgr.destroyInst, getInst is null, so this is false even
		// though initedSdk is still set.
		return initedSdk != null && initedSdk == SdkMgr.getInst();
	}

	public static void init(Activity activity) throws Exception {
		SdkMgr.init(activity);
		final SdkBase sdk = SdkMgr.getInst();
		sdk.setLoginListener(new OnLoginDoneListener() {
			public void loginDone(int code) {
				if (code != 0) {
					// The failing code travels as text, so code 5 arrives as LOGIN_ERROR with
					// level "5".
					dispatch("LOGIN_ERROR", String.valueOf(code));
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("uid", sdk.getLoginUid());
					json.put("session", sdk.getLoginSession());
				} catch (JSONException e) {
					// On a JSON error the failure is logged and whatever was put so far is still
					// sent.
					Log.e(NeteaseExtension.TAG, "login result:" + e);
				}
				dispatch("LOGIN_SUCCESS", json.toString());
			}
		});
		sdk.setLogoutListener(new OnLogoutDoneListener() {
			public void logoutDone(int code) {
				if (code == 0) {
					dispatch("LOGOUT_SUCCESS", "");
				} else {
					dispatch("LOGOUT_ERROR", String.valueOf(code));
				}
			}
		});
		sdk.setOrderListener(new OnOrderCheckListener() {
			public void orderCheckDone(OrderInfo order) {
				JSONObject json = new JSONObject();
				try {
					json.put("orderId", order.getOrderId());
					json.put("productId", order.getProductId());
					json.put("sdkOrderId", order.getSdkOrderId());
					json.put("status", order.getOrderStatus());
					json.put("reason", order.getOrderErrReason());
				} catch (JSONException e) {
					Log.e(NeteaseExtension.TAG, "pay result:" + e);
				}
				// Only status 1 counts as paid. Any other value, including the default 0 of an
				// order never updated, gives PAY_ERROR with the same JSON.
				dispatch(order.getOrderStatus() == 1 ? "PAY_SUCCESS" : "PAY_ERROR", json.toString());
			}
		});
		sdk.setExitListener(new OnExitListener() {
			public void onExit() {
				dispatch("EXIT_SUCCESS", "");
			}
		});

		PushManager.init(activity);
		PushManager.startService();

		sdk.ntInit(new OnFinishInitListener() {
			public void finishInit(int code) {
				if (code == 0) {
					initedSdk = sdk;
					dispatch("INIT_SUCCESS", "");
				} else {
					dispatch("INIT_ERROR", String.valueOf(code));
				}
			}
		});
	}

	private static void dispatch(String code, String level) {
		// Reads the extension's static context at the moment each result arrives, not when the
		// listener was made.
		NeteaseExtension.context.dispatchStatusEventAsync(code, level);
	}
}
