/*
 * Stand-in for the UC game SDK's UCGameSDK (sign-in and billing service, not available here):
 * init, sign-in with a new session id, sign-out, the exit view (the player confirms leaving),
 * billing that answers unpaid (the player cancels), the floating button and role data. Callbacks
 * come at once, on the calling thread.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Every call only logs and answers on the caller's thread before returning, and no view is ever
 * shown, whereas the UC SDK opens its own sign-in, billing and exit views.
 */
public class UCGameSDK {
    private static final String TAG = "UCGameSDK";
    // a test in this package may put an SDK with other answers in its place
    static UCGameSDK instance = new UCGameSDK();

    private UCCallbackListener<String> logoutListener;
    private UCOrientation orientation = UCOrientation.PORTRAIT;
    private UCLoginFaceType loginFaceType;
    private boolean initialised = false;
    private String sid = "";

    // only a test in this package sets it: pay then answers paid
    boolean paid = false;

    boolean created = false;
    double x;
    double y;
    boolean visible = false;

    String extendDataType;
    JSONObject extendData;

    public static UCGameSDK defaultSDK() {
        return instance;
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException("logout notify listener is null");
        logoutListener = listener;
        Log.i(TAG, "logout notify listener set");
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
        Log.i(TAG, "orientation " + orientation);
    }

    public void setLoginUISwitch(UCLoginFaceType type) {
        loginFaceType = type;
        Log.i(TAG, "login UI " + type);
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException("init listener is null");
        initialised = true;
        Log.i(TAG, "initSDK " + info + ", logLevel=" + logLevel + ", debug=" + debugMode);
        listener.callback(0, "init ok");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException("login listener is null");
        if (!initialised) {
            Log.i(TAG, "login refused: SDK not initialised");
            listener.callback(-10, "sdk not initialised");
            return;
        }
        // Sign-in asks for no account and shows no view; each sign-in gets a new random session
        // id.
        sid = UUID.randomUUID().toString();
        Log.i(TAG, "login ok, sid=" + sid + ", UI " + loginFaceType + ", " + orientation);
        listener.callback(0, "login ok");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        if (logoutListener == null)
            throw new UCCallbackListenerNullException("logout notify listener is null");
        sid = "";
        Log.i(TAG, "logout ok");
        logoutListener.callback(0, "logout ok");
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        Log.i(TAG, "exit view: the player confirms leaving");
        if (listener != null)
            listener.callback(-702, "exit confirmed");
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        if (listener == null)
            throw new UCCallbackListenerNullException("pay listener is null");
        if (!paid) {
            Log.i(TAG, "pay " + info + ": the player cancelled");
            listener.callback(-500, null);
            return;
        }
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString().replace("-", ""), info.getAmount(), 1, "test pay");
        Log.i(TAG, "pay " + info + ": paid, orderId=" + order.getOrderId());
        listener.callback(0, order);
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        if (listener == null)
            throw new UCCallbackListenerNullException("float button listener is null");
        if (!initialised)
            throw new UCFloatButtonCreateException("SDK not initialised");
        created = true;
        Log.i(TAG, "float button created");
        listener.callback(0, "float button created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        if (!created) {
            Log.i(TAG, "showFloatButton ignored: no float button");
            return;
        }
        // The position and visibility are only stored for a test to read; no button is drawn.
        this.x = x;
        this.y = y;
        this.visible = visible;
        Log.i(TAG, String.format("float button at (%f, %f), visible=%b", x, y, visible));
    }

    public void destoryFloatButton(Activity activity) {
        created = false;
        visible = false;
        Log.i(TAG, "float button destroyed");
    }

    public void submitExtendData(String type, JSONObject data) {
        // The role data is only kept for a test to read; nothing is submitted anywhere.
        extendDataType = type;
        extendData = data;
        Log.i(TAG, "extend data " + type + ": " + data);
    }
}
