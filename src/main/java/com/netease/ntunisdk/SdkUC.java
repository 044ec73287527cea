/*
 * Connects the SdkBase channel interface to the UCGameSDK singleton. init declares the supported
 * features, registers a logout listener, builds GameParamInfo from properties and starts the SDK;
 * on success it creates the floating button and reports through OnFinishInitListener. The login,
 * logout and pay callbacks turn SDK status codes into the LOGIN_STAT, UIN and SESSION properties
 * and into the base's loginDone, logoutDone and checkOrderDone calls. btnX and btnY are set once
 * in init, and the two button flags are shared by the create, show and destroy paths. Every nt*
 * method and most SDK calls cast myCtx to Activity, so the context given to the constructor must
 * be an Activity.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONObject;

public class SdkUC extends SdkBase {

    /**
     * Passed to initSDK, so only setDebugMode calls made before init have any effect.
     */
    private boolean debugMode = false;
    /**
     * Set with hasCreateFloatBtn when createFloatButton returns normally and cleared with it in
     * destroyFloatButton; only this flag gates destruction in exit and destroyFloatButton.
     */
    private boolean floatingBtnCreated = false;
    /**
     * btnX and btnY are coordinates on a 0–100 scale for showFloatButton, filled by setFloatBtnXY
     * during init; until then they hold the double default 0.
     */
    private double btnX;
    private double btnY;
    /**
     * Decides whether createFloatButton builds a new button or only shows the existing one.
     */
    private boolean hasCreateFloatBtn = false;

    private static final String TAG = "UniSDK uc_platform";
    
    public SdkUC(Context ctx) {
        super(ctx);
    }
    
    /**
     * Maps FLOAT_BTN_POS 1–6 to corner or middle coordinates: the default 2 gives (0, 50) and 6
     * gives (100, 100). Any other value matches no case, so btnX and btnY keep their previous
     * values, which are (0, 0) on the first call.
     */
    private void setFloatBtnXY() {
       int ntPos = getPropInt("FLOAT_BTN_POS", 2);
       switch(ntPos){
       case 1:  //（左上）
           btnX = 0; btnY = 0;
           break;
       case 2:  //（左中）（默认）
           btnX = 0; btnY = 50;
           break;
       case 3:  //（左下）
           btnX = 0; btnY = 100;
           break;
       case 4:  //（右上）
           btnX = 100; btnY = 0;
           break;
       case 5:  //（右中）
           btnX = 100; btnY = 50;
           break;
       case 6:  //（右下）
           btnX = 100; btnY = 100;
           break;
       }
    }

    @Override
    public void init(final OnFinishInitListener initListener) {
        // The feature flags are set before any SDK call, so they are already in place even if
        // registration or init fails below.
        setPropInt("FEATURE_HAS_LOGOUT", 1);  // 支持 切换账号
        setPropInt("FEATURE_NEED_UNITED_LOGIN", 1);
        setPropInt("FEATURE_EXIT_VIEW", 1);
        setFloatBtnXY();
        try {
            UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
                @Override
                public void callback(int statuscode, String msg) {
                    // Code 0 clears the session, reports logoutDone(0) and hides the button at the
                    // stored position; -2 reports 1 and leaves the login state as it was; -10 and
                    // -11 clear the session and report 2; any other code is ignored.
                    Log.i(TAG, String.format("on logout callback, statuscode=%d, msg=%s", statuscode, msg));
                    switch(statuscode) {
                    case 0: // logout ok
                        setPropInt("LOGIN_STAT", 0);
                        setPropStr("UIN", "");
                        setPropStr("SESSION", "not_login");
                        Toast.makeText(myCtx, "注销成功", Toast.LENGTH_LONG).show();
                        logoutDone(0);
                        ntShowFloatButton((Activity)myCtx, btnX, btnY, false);
                        break;
                    case -2:
                        logoutDone(1);
                        break;
                    case -10:
                    case -11:
                        setPropInt("LOGIN_STAT", 0);
                        setPropStr("UIN", "");
                        setPropStr("SESSION", "not_login");
                        Toast.makeText(myCtx, "未登录", Toast.LENGTH_LONG).show();
                        logoutDone(2);
                        break;
                    default:  
                        break;
                    }
                }
            });
        } catch (UCCallbackListenerNullException e) {
            // A failed registration is reported as logout failure 1, but init still goes on to
            // start the SDK below.
            Log.e(TAG, "logout callback UCCallbackListenerNullException");
            e.printStackTrace();
            logoutDone(1);
        }
        
        try {
            GameParamInfo gpi = new GameParamInfo();
            // Each ID falls back to 0 when its property is absent.
            gpi.setCpId(getPropInt("CPID", 0));
            gpi.setGameId(getPropInt("APPID", 0));
            gpi.setServerId(getPropInt("SERVER_ID", 0));           
            gpi.setFeatureSwitch(new FeatureSwitch(true, false));
            
            // 2 = landscape, anything else = portrait
            if (getPropInt("SCR_ORIENTATION", 1) == 2)
            	UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
            else
            	UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
            UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

            Log.i(TAG, "realInit uc_platform, debug=" + debugMode);

            // The log level is always DEBUG; only the debug flag follows setDebugMode.
            UCGameSDK.defaultSDK().initSDK((Activity) myCtx, UCLogLevel.DEBUG, debugMode, gpi, 
                    new UCCallbackListener<String>() {
                @Override
                public void callback(int code, String msg) {
                    Log.i(TAG, String.format("on logout callback, code=%d, msg=%s", code, msg));
                    // Only 0 and -100 reach finishInit, so any other code leaves the init listener
                    // without an answer.
                    switch(code) {
                    case 0:    // init ok
                        // ntCreateFloatButton posts the work to the UI thread, so it does not
                        // matter which thread this callback runs on.
                        ntCreateFloatButton((Activity)myCtx);
                        initListener.finishInit(0); break;
                    case -100: // init failed
                        initListener.finishInit(1); break;
                    default:  
                        break;
                    }
                }});
    
         }
       catch (UCCallbackListenerNullException e) { //捕获初始化回调异常
           Log.e(TAG, "init callback UCCallbackListenerNullException");
           e.printStackTrace();
           // Reported as init failure 1 when the SDK rejects the callback listener.
           initListener.finishInit(1);
       }
   }
 
    @Override
    public void login() {
        try{
            UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
               @Override
               public void callback(int statuscode, String data) {
            	   Log.i(TAG, String.format("on login callback, code=%d, msg=%s", statuscode, data));
            	   switch (statuscode) {
            	   case 0:
                       // The session is the SDK's current sid, while UIN is always the fixed "0".
                       String ssid = UCGameSDK.defaultSDK().getSid();
                       setPropInt("LOGIN_STAT", 1);
                       setPropStr("UIN", "0");
                       setPropStr("SESSION", ssid);
                       loginDone(0);
            		   break;
            	   case -600:
                       // A -600 result is reported as failure 1 only when no user is logged in, so
                       // closing the login UI during an active session keeps that session.
                       if (!hasLogin()) {
                           setLoginStat(0);
                           setPropStr("UIN", "");
                           setPropStr("SESSION", "not_login");
                           loginDone(1);
                       }
            		   break;
            	   // Code -10 is reported as failure 6 with the session cleared.
            	   case -10: setLoginStat(0); // sdk not init
                       setPropStr("UIN", "");
                       setPropStr("SESSION", "not_login");
                       loginDone(6);
            		   break;
            	default:
            		   break;
            	   }
               }
           };
           Log.i(TAG, "try uc_platform login");
           UCGameSDK.defaultSDK().login((Activity)myCtx, loginCallbackListener);
       } catch (UCCallbackListenerNullException e) {
           Log.e(TAG, "login callback UCCallbackListenerNullException");
           e.printStackTrace();
           // A rejected listener clears the session and reports failure 10.
           setLoginStat(0);
           setPropStr("UIN", "");
           setPropStr("SESSION", "not_login");
           loginDone(10);
       }    
    }
        
    @Override
    public String getLoginSession() {
        // Reads the sid from the SDK on each call instead of the stored SESSION property.
        return hasLogin() ? UCGameSDK.defaultSDK().getSid() : "not_login";
    }
    
    @Override
    public void setDebugMode(boolean v) {
        debugMode = v;
    } 
	
    @Override
    public void logout() {
        Log.i(TAG, "try uc_platform logout");
        // Without a login, the user only sees a toast and neither logoutDone nor the SDK is
        // called.
        if (!hasLogin())
        {
            Toast.makeText(myCtx, "账号未登录", Toast.LENGTH_LONG).show();
        } else {
            try{
                Log.i(TAG, "uc_platform logout");
                // The result comes back asynchronously through the logout listener registered in
                // init, not from this call.
                UCGameSDK.defaultSDK().logout();
            } catch (UCCallbackListenerNullException e) {   
                Log.e(TAG, "try logout UCCallbackListenerNullException");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void exit() {
        Log.i(TAG, "uc_platform exit");
        // The destroy is only queued on the UI thread, so super.exit runs without waiting for it.
        if (floatingBtnCreated) 
            ntDestroyFloatButton((Activity)myCtx);
        super.exit();
    }  
    
    @Override
    public boolean openExitView() {
        // Only code -702 leads to exitDone; -703 and every other code do nothing, and the method
        // returns true no matter what the dialog does.
        UCGameSDK.defaultSDK().exitSDK((Activity)myCtx,
                        new UCCallbackListener<String>() {
 
                                public void callback(int code, String msg) {
                                        Log.i(TAG, String.format("on openExitView callback, code=%d, msg=%s", code, msg));
                                        if(-703 != code){
                                                if(-702 == code){
                                                        exitDone();
                                                }
                                        }
                                }
        });
        return true;
    }
        
    @Override
    public void openManager() {
        
    }    
    
    @Override
    public void checkOrder(final OrderInfo order) 
    {
        PaymentInfo pInfo = new PaymentInfo();
        // ALLOW_CONTINUE_PAY defaults to 1, so continuous payment stays on unless the property is
        // set to 0.
        pInfo.setAllowContinuousPay(getPropInt("ALLOW_CONTINUE_PAY", 1) != 0);
        // The game's order ID becomes the custom info, the order description and the CP
        // transaction number.
        String customInfo = order.getOrderId();
        pInfo.setCustomInfo(customInfo);   // 透传的CP自定义信息。
        order.setOrderDesc(customInfo);
        // Status 0 marks the order as pending; the -500 branch checks it so the order is reported
        // at most once.
        order.setOrderStatus(0);

        pInfo.setServerId(getPropInt("SERVER_ID", 0));
        pInfo.setRoleId(getUserInfo("USERINFO_UID"));
        pInfo.setRoleName(getUserInfo("USERINFO_NAME"));
        // Unit price times count as a float, for example 6.0 × 2 = 12.0.
        float amount = order.getProductCurrentPrice() * order.getCount();
        pInfo.setAmount(amount); // 设置支付金额。
        pInfo.setTransactionNumCP(order.getOrderId()); //设置联运业务方订单号
        UCCallbackListener<cn.uc.gamesdk.info.OrderInfo> payResultListener = new UCCallbackListener<cn.uc.gamesdk.info.OrderInfo>() {
            @Override  
            public void callback(int statuscode, cn.uc.gamesdk.info.OrderInfo orderInfo) {  
                Log.i(TAG, "on checkOrder callback, statuscode="+statuscode);
                // -10 and -500 end the order with status 3, and 0 ends it with status 1 plus the
                // SDK order ID, or with status 3 when no order info comes back. Any other code
                // leaves the order unreported.
                if ( statuscode == -10 )  // 未初始化或初始化尚未完成  
                {   
                    order.setSdkOrderId("");
                    order.setOrderStatus(3);
                    order.setOrderErrReason("Sdk not initialized");
                    checkOrderDone(order);
                }
                else if ( statuscode == -500 ) // 用户取消支付
                {   
                    // Every earlier report sets the status to 3 or 1, so this guard skips a cancel
                    // that arrives after the order was already reported.
                    if (order.getOrderStatus() == 0) {
                        order.setSdkOrderId("");
                        order.setOrderStatus(3);
                        order.setOrderErrReason("user cancelled");
                        checkOrderDone(order);
                    }
                }
                else if ( statuscode == 0)    // 操作成功
                {   
                    if (orderInfo != null) {
                        String orderId = orderInfo.getOrderId(); // order id    
                        order.setSdkOrderId(orderId);
                        float orderAmount = orderInfo.getOrderAmount();// 订单金额
                        int payWay = orderInfo.getPayWay();// 充值方式
                        String payWayName = orderInfo.getPayWayName(); // 支付方式名称
                        Log.i(TAG, String.format("checkOrder succ, orderId=%s, sdkOrderId=%s, orderAmount=%f, payWay=%d, payWayName=%s", 
                                order.getOrderId(), orderId, orderAmount, payWay, payWayName));
                        order.setOrderStatus(1);
                        checkOrderDone(order);
                    } else {
                        order.setSdkOrderId("");
                        order.setOrderStatus(3);
                        order.setOrderErrReason("cannot find returned order info data");
                        checkOrderDone(order);
                    }
                }  
            }  
        };  
        try {  
            Log.i(TAG, String.format("try checkOrder, customInfo=%s, amount=%f", customInfo, amount));
            // pay receives the application context rather than the Activity.
            UCGameSDK.defaultSDK().pay(((Activity)myCtx).getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
            Log.e(TAG, "checkOrder UCCallbackListenerNullException");
            e.printStackTrace();
            // A rejected listener ends the order with status 3 right away, and no SDK payment is
            // started.
            order.setSdkOrderId("");
            order.setOrderStatus(3);
            order.setOrderErrReason("catch an UCCallbackListenerNullException");
            checkOrderDone(order);
        }  
    }

    @Override
    public String getLoginUid() {
        // After a successful login this returns the "0" stored in UIN.
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public String getChannel() {
        return getChannelSts();
    }
    /**
     * Static, so the channel name can be read without creating an instance.
     */
    public static String getChannelSts() {
        return "uc_platform";
    }
  
    public void createFloatButton(final Activity activity) {
        // The first call creates the button, and later calls only show it at the stored position.
        if (hasCreateFloatBtn)
            showFloatButton(activity, btnX, btnY, true);
        else {
            try {       
                Log.i(TAG, "try createFloatButton");
                UCGameSDK.defaultSDK().createFloatButton(activity,
                        new UCCallbackListener<String>() {
                    @Override
                    public void callback(int statuscode, String data) { 
                        Log.i(TAG, String.format("on createFloatButton callback, statuscode=%d, data=%s", statuscode, data));
                    }  
                });
                // Both flags are set as soon as the create call returns, before its callback
                // reports any status.
                floatingBtnCreated = true;
                hasCreateFloatBtn = true;
            } catch (UCCallbackListenerNullException e) {  
                // The exceptions are only logged and the flags stay false, so the next call tries
                // to create the button again.
                Log.e(TAG, "createFloatButton UCCallbackListenerNullException");
            } catch (UCFloatButtonCreateException e) {
            	Log.e(TAG, "createFloatButton UCFloatButtonCreateException");
            }
        }
    }
	
    /**
     * The work is posted to myCtx's UI thread, but the Activity passed in is the one given to the
     * SDK.
     */
    public void ntCreateFloatButton(final Activity activity) {
       ((Activity) myCtx).runOnUiThread(new Runnable() {
           public void run() {
               createFloatButton(activity);
           }
       });
    }
    
    public void showFloatButton(final Activity activity, final double x, final double y, final boolean visible) {
        try {
            Log.w(TAG, "try showFloatButton");
            // Only the listener exception is caught here; any other exception from the SDK goes to
            // the caller.
            UCGameSDK.defaultSDK().showFloatButton(activity, x, y, visible);
        } catch (UCCallbackListenerNullException e) {
            Log.e(TAG, "showFloatButton UCCallbackListenerNullException");
        }        
    }
    
    public void ntShowFloatButton(final Activity activity, final double x, final double y, final boolean visible) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
           public void run() {
               showFloatButton(activity, x, y, visible);
           }
        });
    }
    
    @Override
    public void setFloatBtnVisible(boolean v) {
        // Uses the position computed in init and changes only the visibility, on the UI thread.
        ntShowFloatButton((Activity)myCtx, btnX, btnY, v);
    }
    
    public void destroyFloatButton(Activity activity) {
        // Does nothing if no button exists; clearing both flags makes the next createFloatButton
        // build a new button.
        if (floatingBtnCreated) {
            UCGameSDK.defaultSDK().destoryFloatButton(activity); // 销毁悬浮按钮
            floatingBtnCreated = false;
            hasCreateFloatBtn = false;
        }
    }
    
    public void ntDestroyFloatButton(final Activity activity) {
       ((Activity) myCtx).runOnUiThread(new Runnable() {
           public void run() {
               destroyFloatButton(activity);
           }
       });
    }
    
    @Override
    public void upLoadUserInfo() {
        try {
            // The role fields come from the game's user info and are sent under the
            // "loginGameRole" key. Any exception, including JSONException from put, is only
            // logged, so nothing is sent and no error reaches the caller.
            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", getUserInfo("USERINFO_UID"));//当前登录的玩家角色ID
            jsonExData.put("roleName", getUserInfo("USERINFO_NAME"));//当前登录的玩家角色名
            jsonExData.put("roleLevel", getUserInfo("USERINFO_GRADE"));//当前登录的玩家角色等级
            jsonExData.put("zoneId", getUserInfo("USERINFO_HOSTID"));//当前登录的游戏区ID
            jsonExData.put("zoneName", getUserInfo("USERINFO_HOSTNAME"));//当前登录的游戏区名称
            
            Log.i(TAG, String.format("upLoadUserInfo, info=%s", jsonExData.toString()));
            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
        } catch (Exception e) {
            Log.e(TAG, "upLoadUserInfo Exception");
        }
    }
    
    @Override
    public String getSDKVersion() {
        return "3.5.3.1";
    }
}
