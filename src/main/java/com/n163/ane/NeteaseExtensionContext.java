/*
 * Bridges an AIR native extension to the NetEase SDK manager. getFunctions hands the runtime a
 * table that maps call names to function objects. The constructor subscribes this context to the
 * activity wrapper, so activity results, lifecycle states and configuration changes are forwarded
 * to SdkMgr. Each lifecycle state is also reported back to ActionScript as a STAGE_CHANGE status
 * event. The constructor publishes this instance through static fields on VideoManager and
 * WebViewManager, so those helpers reach whichever context was created last.
 */
package com.n163.ane;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.NeteaseActivityResultCallback;
import com.adobe.air.NeteaseStateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.n163.ane.core.AuthTypeFunction;
import com.n163.ane.core.DRPFFunction;
import com.n163.ane.core.DeviceFunction;
import com.n163.ane.core.ExitFunction;
import com.n163.ane.core.GetPayChannelFunction;
import com.n163.ane.core.GuestBindFunction;
import com.n163.ane.core.HasExitViewFunction;
import com.n163.ane.core.HasGuestBindFunction;
import com.n163.ane.core.HasInitFunction;
import com.n163.ane.core.HasLoginFunction;
import com.n163.ane.core.HasSwitchAccountViewFunction;
import com.n163.ane.core.HasUserCenterFunction;
import com.n163.ane.core.InitFunction;
import com.n163.ane.core.LoginFunction;
import com.n163.ane.core.LogoutFunction;
import com.n163.ane.core.PayConfirmFunction;
import com.n163.ane.core.PayFunction;
import com.n163.ane.core.RegProductFunction;
import com.n163.ane.core.SetUserInfoFunction;
import com.n163.ane.core.ShowExitViewFunction;
import com.n163.ane.core.ShowFloatBtnFunction;
import com.n163.ane.core.SwitchAccountFunction;
import com.n163.ane.core.UnpayCheckFunction;
import com.n163.ane.core.UserInfoFunction;
import com.n163.ane.core.VerifyLoginFunction;
import com.n163.ane.misc.FullScreenFunction;
import com.n163.ane.misc.HideVideoPlayerFunction;
import com.n163.ane.misc.HideWebViewFunction;
import com.n163.ane.misc.Install2Function;
import com.n163.ane.misc.InstallFunction;
import com.n163.ane.misc.KeyboardSizeFunction;
import com.n163.ane.misc.NetworkInfoFunction;
import com.n163.ane.misc.ShowVideoPlayerFunction;
import com.n163.ane.misc.ShowWebViewFunction;
import com.n163.ane.misc.SupportTextureVideoFunction;
import com.n163.ane.misc.VideoManager;
import com.n163.ane.misc.WebViewGoBackFunction;
import com.n163.ane.misc.WebViewManager;
import com.n163.ane.push.GetInvokeIntentFunction;
import com.n163.ane.push.GetPushDevIdFunction;
import com.n163.ane.push.NativePushFunction;
import com.netease.ntunisdk.base.SdkMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * One object is both the extension context and the result and state listener, so it receives the
 * calls from ActionScript and also the activity callbacks the SDK needs.
 */
public class NeteaseExtensionContext extends FREContext 
                                     implements NeteaseActivityResultCallback, NeteaseStateChangeCallback  {

	/**
	 * 方法名称列表
	 */
	public static String NETEASE_FUNCTION_INIT               = "netease_function_init";
	/**
	 * Each constant is a key in the table built by getFunctions. The ActionScript side must call
	 * with exactly these strings, and changing one breaks that call without any compile-time
	 * error.
	 */
	public static String NETEASE_FUNCTION_HAS_INIT           = "netease_function_has_init";
	public static String NETEASE_FUNCTION_LOGIN              = "netease_function_login";
	public static String NETEASE_FUNCTION_HASLOGIN           = "netease_function_haslogin";
	public static String NETEASE_FUNCTION_VERIFY_LOGIN       = "netease_function_verify_login";
	public static String NETEASE_FUNCTION_LOGOUT             = "netease_function_logout";
	
	public static String NETEASE_FUNCTION_USER               = "netease_function_user";
	public static String NETEASE_FUNCTION_HAS_USER_CENTER    = "netease_function_has_user_center";
	
	public static String NETEASE_FUNCTION_HAS_EXIT           = "netease_function_has_exit";
	public static String NETEASE_FUNCTION_SHOW_EXIT          = "netease_function_show_exit";
	public static String NETEASE_FUNCTION_EXIT               = "netease_function_exit";
	
	
	/**
	 * These two keys drop the FUNCTION infix that most other keys carry. getFunctions uses them as
	 * written, so callers must as well.
	 */
	public static String NETEASE_SET_USER_INFO               = "netease_set_user_info";
	/**
	 * Despite the set wording, getFunctions binds this key to ShowFloatBtnFunction.
	 */
	public static String NETEASE_SET_FLOAT_BTN               = "netease_set_float_btn";
	
	
	public static String NETEASE_FUNCTION_REG_PRODUCT        = "netease_function_reg_product";
	public static String NETEASE_FUNCTION_GET_PAY_CHANNEL    = "netease_function_get_pay_channel";
	public static String NETEASE_FUNCTION_PAY                = "netease_function_pay";
	public static String NETEASE_FUNCTION_PAY_CONFIRM        = "netease_function_pay_confirm";
	public static String NETEASE_FUNCTION_UNPAY_CHECK        = "netease_function_unpay_check";

	public static String NETEASE_FUNCTION_DEVICE             = "netease_function_device";

	public static String NETEASE_DRPF                        = "netease_drpf";

	public static String NETEASE_HAS_GUEST_BIND              = "netease_has_guest_bind";
	public static String NETEASE_GUEST_BIND                  = "netease_guest_bind";
	public static String NETEASE_AUTH_TYPE                   = "netease_auth_type";

	public static String NETEASE_FUNCTION_SWITCH_ACCOUNT      = "netease_function_switch_account";
	public static String NETEASE_FUNCTION_HAS_SWITCH_ACCOUNT  = "netease_function_has_switch_account";

	public static String NETEASE_FUNCTION_INSTALL             = "netease_function_install";
	public static String NETEASE_FUNCTION_INSTALL2            = "netease_function_install2";
	public static String NETEASE_NETWORK_INFO                 = "netease_network_info";

	public static String NETEASE_SHOW_VIDEO_VIEW             = "netease_show_video_view";
	public static String NETEASE_HIDE_VIDEO_VIEW             = "netease_hide_video_view";
	public static String NETEASE_SUPPORT_TEXTURE_VIDEO       = "netease_support_texture_video";

	public static String NETEASE_SHOW_WEB_VIEW                   = "netease_show_web_view";
	/**
	 * getFunctions binds this close key to HideWebViewFunction, so closing and hiding the web view
	 * are the same call.
	 */
	public static String NETEASE_CLOSE_WEB_VIEW                  = "netease_close_web_view";
	public static String NETEASE_WEB_VIEW_BACK                   = "netease_web_view_back";
	public static String NETEASE_FULL_SCREEN                     = "netease_full_screen";
	public static String NETEASE_KEYBOARD_SIZE                   = "netease_keyboard_size";

	public static String NETEASE_NATIVE_PUSH                     = "netease_native_push";
	public static String NETEASE_GET_PUSH_DEV_ID                 = "netease_get_push_dev_id";
	/**
	 * getFunctions binds this key to GetInvokeIntentFunction, although the key itself speaks of an
	 * invoke message.
	 */
	public static String NETEASE_GET_INVOKE_MSG                  = "netease_get_invoke_msg";

	/**
	 * Holds the wrapper from construction until dispose. dispose sets it to null, and the null
	 * check there then skips any later dispose.
	 */
	private AndroidActivityWrapper aaw;
	
	/**
	 * 构造
	 */
	public NeteaseExtensionContext() {
		//注册通知
		aaw=AndroidActivityWrapper.GetAndroidActivityWrapper();
		// Both registrations are needed. State changes drive the SdkMgr lifecycle handlers, while
		// results feed handleOnActivityResult. dispose removes exactly these two.
		aaw.addActivityStateChangeListner(this);
		aaw.addActivityResultListener(this);

		//video
		VideoManager.context = this;
		//webview
		WebViewManager.context = this;
	}

	/**
	 * 资源释放
	 */
	@Override
	public void dispose() {
		//卸载通知
		if (aaw != null) {
			// Undoes both registrations made in the constructor, in reverse order.
			aaw.removeActivityResultListener( this );
			aaw.removeActivityStateChangeListner( this );
			// Clearing the field makes dispose idempotent: a second call fails the null check and
			// does nothing.
			aaw = null;
		}
	}

	/**
	 * 方法列表
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		// Every call builds a fresh map filled with fresh function objects, so no function
		// instance is shared between two maps. All keys are distinct, so no put overwrites an
		// earlier one.
		Map< String, FREFunction > functionMap = new HashMap< String, FREFunction >();
		//----------------------------------------
		//用户
		//----------------------------------------
		//初始化
		functionMap.put( NETEASE_FUNCTION_INIT, new InitFunction() );	
		functionMap.put( NETEASE_FUNCTION_HAS_INIT, new HasInitFunction() );
		//登录
		functionMap.put( NETEASE_FUNCTION_LOGIN, new LoginFunction() );		
		functionMap.put( NETEASE_FUNCTION_HASLOGIN, new HasLoginFunction() );		
		functionMap.put( NETEASE_FUNCTION_VERIFY_LOGIN, new VerifyLoginFunction( ) );	
		functionMap.put( NETEASE_FUNCTION_LOGOUT, new LogoutFunction( ) );			
		//支付
		functionMap.put( NETEASE_FUNCTION_REG_PRODUCT, new RegProductFunction() );	
		functionMap.put( NETEASE_FUNCTION_PAY, new PayFunction( ) );	
		functionMap.put( NETEASE_FUNCTION_PAY_CONFIRM, new PayConfirmFunction( ) );		
		functionMap.put( NETEASE_FUNCTION_UNPAY_CHECK, new UnpayCheckFunction( ) );	
		functionMap.put( NETEASE_FUNCTION_GET_PAY_CHANNEL, new GetPayChannelFunction( ) );
		//用户信息
		functionMap.put( NETEASE_FUNCTION_USER, new UserInfoFunction() );	
		functionMap.put( NETEASE_FUNCTION_HAS_USER_CENTER, new HasUserCenterFunction( ) );
		//设备
		functionMap.put( NETEASE_FUNCTION_DEVICE, new DeviceFunction() );	
		//退出界面
		functionMap.put( NETEASE_FUNCTION_HAS_EXIT, new HasExitViewFunction() );
		functionMap.put( NETEASE_FUNCTION_SHOW_EXIT, new ShowExitViewFunction( ) );
		functionMap.put( NETEASE_FUNCTION_EXIT, new ExitFunction( ) );		
		
		//设置用户信息
		functionMap.put(NETEASE_SET_USER_INFO, new SetUserInfoFunction() );
		functionMap.put(NETEASE_SET_FLOAT_BTN, new ShowFloatBtnFunction() );

		functionMap.put(NETEASE_DRPF, new DRPFFunction() );

		functionMap.put(NETEASE_HAS_GUEST_BIND, new HasGuestBindFunction() );
		functionMap.put(NETEASE_GUEST_BIND, new GuestBindFunction() );
		functionMap.put(NETEASE_AUTH_TYPE, new AuthTypeFunction() );

		functionMap.put(NETEASE_FUNCTION_SWITCH_ACCOUNT, new SwitchAccountFunction() );
		functionMap.put(NETEASE_FUNCTION_HAS_SWITCH_ACCOUNT, new HasSwitchAccountViewFunction() );

		//----------------------------------------
		//安装功能
		//----------------------------------------
		functionMap.put(NETEASE_FUNCTION_INSTALL, new InstallFunction() );
		functionMap.put(NETEASE_FUNCTION_INSTALL2, new Install2Function() );
		functionMap.put(NETEASE_NETWORK_INFO, new NetworkInfoFunction() );
		//----------------------------------------
		//视频播放
		//----------------------------------------
		functionMap.put(NETEASE_SHOW_VIDEO_VIEW, new ShowVideoPlayerFunction() );
		functionMap.put(NETEASE_HIDE_VIDEO_VIEW, new HideVideoPlayerFunction() );
		functionMap.put(NETEASE_SUPPORT_TEXTURE_VIDEO, new SupportTextureVideoFunction() );

		//----------------------------------------
		//web view
		//----------------------------------------
		functionMap.put(NETEASE_SHOW_WEB_VIEW, new ShowWebViewFunction() );
		functionMap.put(NETEASE_CLOSE_WEB_VIEW, new HideWebViewFunction() );
		functionMap.put(NETEASE_WEB_VIEW_BACK, new WebViewGoBackFunction() );

		functionMap.put(NETEASE_FULL_SCREEN, new FullScreenFunction() );
		functionMap.put(NETEASE_KEYBOARD_SIZE, new KeyboardSizeFunction() );

		//----------------------------------------
		//native push
		//----------------------------------------
		functionMap.put(NETEASE_NATIVE_PUSH, new NativePushFunction() );
		functionMap.put(NETEASE_GET_PUSH_DEV_ID, new GetPushDevIdFunction() );
		functionMap.put(NETEASE_GET_INVOKE_MSG, new GetInvokeIntentFunction() );
		// The returned map is the runtime's dispatch table for this context. A name absent from it
		// has no native handler.
		return functionMap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result to the SDK unfiltered. The request code is not checked
		// here, so the SDK also sees results of requests it did not start.
		SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
	}//end onActivityResult()

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState newstate) {
		// Logs under the extension's tag, so these state logs share one filter with the initialize
		// and dispose logs.
		Log.i(NeteaseExtension.TAG, "StateChanged:" + newstate );
		// Before init there is no SDK to tell, so only ActionScript hears of the state.
		if (SdkMgr.getInst() == null) {
			dispatchStatusEventAsync("STAGE_CHANGE", newstate.toString());
			return;
		}
		// Each listed state maps to its SdkMgr handler. Any other state reaches only the log line
		// and the status event below.
		switch (newstate) {
			case STARTED:
				SdkMgr.getInst().handleOnStart();
				break;
			case RESTARTED:
				SdkMgr.getInst().handleOnRestart();
				break;
			case RESUMED:
				SdkMgr.getInst().handleOnResume();
				break;
			// A paused activity may stay visible, so PAUSED calls handleOnPause alone; handleOnStop
			// runs once, on the STOPPED event.
			case PAUSED:
				SdkMgr.getInst().handleOnPause();
				break;
			case STOPPED:
				SdkMgr.getInst().handleOnStop();
				break;
			case DESTROYED:
				// 销毁时释放 SDK 实例
				SdkMgr.destroyInst();
				// After destroyInst, this method calls no further SDK handler; only the status
				// event below still runs.
				break;
			default:
				break;
		}

		// Runs for every state, including DESTROYED after the SDK instance has been released.
		// ActionScript receives the code STAGE_CHANGE and the enum name as the level, for example
		// "RESUMED".
		dispatchStatusEventAsync("STAGE_CHANGE", newstate.toString());
	}//end onActivityStateChanged()

	@Override
	public void onConfigurationChanged(Configuration config) {
		// Passes configuration changes such as a rotation straight to the SDK. Unlike the state
		// callback, this one neither logs nor dispatches a status event. Before init there is no SDK
		// to pass them to.
		if (SdkMgr.getInst() != null) {
			SdkMgr.getInst().handleOnConfigurationChanged( config );
		}
	}//end onConfigurationChanged()

}
