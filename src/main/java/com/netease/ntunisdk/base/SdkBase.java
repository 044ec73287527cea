/*
 * A subclass supplies the channel's own calls and reports back through the protected ...Done
 * methods. Each of these forwards to the listener last set for it, or does nothing when none is
 * set. Settings are strings: ints are stored as decimal text and read back with a caller's
 * default. ntInit wraps the subclass init so that, on code 0, the notice check and three user
 * lookups start before the game's listener hears the result. The nt... calls that post work cast
 * myCtx to Activity, so it must be one.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK of one channel: settings and state in props, the channel's calls for a subclass to fill,
 * the nt... calls that run them on the activity's UI thread, and the results handed to listeners.
 */
public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";

    /**
     * Cast to Activity by the UI-thread posting, so a plain Context here makes those nt... calls
     * throw.
     */
    protected Context myCtx;
    /**
     * ConcurrentHashMap allows reads and writes from the UI thread and background threads. It
     * rejects null values, which is why setPropStr stores null as an empty string.
     */
    private final Map<String, String> props = new ConcurrentHashMap<String, String>();
    private final RetrieveUser retrieveUser;
    /**
     * One listener per kind of result; a later set replaces the earlier one.
     */
    private OnLoginDoneListener loginListener;
    private OnLogoutDoneListener logoutListener;
    private OnOrderCheckListener orderListener;
    private OnExitListener exitListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
        retrieveUser = new RetrieveUser(this, ctx);
    }

    // ---- props ----

    public String getPropStr(String key) {
        String value = props.get(key);
        // An unset key reads as an empty string, the same as one set to "".
        return value == null ? "" : value;
    }

    public void setPropStr(String key, String value) {
        props.put(key, value == null ? "" : value);
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            // parseInt(null) throws NumberFormatException too, so unset and malformed values both
            // give the default. For example, "12" gives 12, while "1.5" or " 7" give the default.
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) { // unset or not a number
            return defaultValue;
        }
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void setUserInfo(String key, String value) {
        // User info shares the props map, so a user-info key and a setting of the same name are
        // one entry.
        setPropStr(key, value);
    }

    public String getUserInfo(String key) {
        return getPropStr(key);
    }

    public boolean hasFeature(String key) {
        // Only the exact value 1 turns a feature on; "0", "2", "true" or unset all read as off.
        return getPropInt(key, 0) == 1;
    }

    public boolean hasLogin() {
        // Logged in only while LOGIN_STAT is 1, as written by setLoginStat.
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    public void setLoginStat(int stat) {
        setPropInt("LOGIN_STAT", stat);
    }

    public int getAuthType() {
        return getPropInt("AUTH_TYPE", 0);
    }

    public String getPlatform() {
        return "android";
    }

    public String getPayChannelByPid(String pid) {
        // An unregistered product id gives an empty pay channel; a registered one gives this SDK's
        // channel.
        return OrderInfo.isRegistered(pid) ? getChannel() : "";
    }

    // ---- the channel's calls ----

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public void exit() {
        // The base exit only logs; it does not call exitDone, so the exit listener hears nothing
        // unless a subclass reports it.
        UniSdkUtils.d(TAG, "exit " + getChannel());
    }

    public abstract boolean openExitView();

    public abstract void openManager();

    public abstract void checkOrder(OrderInfo order);

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract String getChannel();

    public abstract void setFloatBtnVisible(boolean visible);

    public abstract void upLoadUserInfo();

    public abstract String getSDKVersion();

    public abstract void setDebugMode(boolean debug);

    // ---- lifecycle hooks for a channel that needs them ----

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleOnConfigurationChanged(Configuration config) {
    }

    // ---- nt...: the channel's calls on the UI thread ----

    private void runOnUiThread(Runnable r) {
        ((Activity) myCtx).runOnUiThread(r);
    }

    /**
     * The inner listener runs on whatever thread the subclass calls it from. On code 0 it starts
     * the notice check and the device and config lookups. Any other code goes straight to the
     * game's listener.
     */
    public void ntInit(final OnFinishInitListener listener) {
        runOnUiThread(new Runnable() {
            public void run() {
                init(new OnFinishInitListener() {
                    public void finishInit(int code) {
                        if (code == 0) {
                            new Notice(myCtx).checkNotice(SdkBase.this);
                            retrieveUser.requestRetrieveUser4Device();
                            retrieveUser.requestRetrieveUser4Config();
                        }
                        // The game's listener runs only after the three calls above have returned,
                        // whatever the code.
                        listener.finishInit(code);
                    }
                });
            }
        });
    }

    public void ntGameLoginSuccess() {
        // Not posted: the login lookup starts on the calling thread.
        retrieveUser.requestRetrieveUser4Login();
    }

    public void ntLogin() {
        runOnUiThread(new Runnable() {
            public void run() {
                login();
            }
        });
    }

    public void ntLogout() {
        runOnUiThread(new Runnable() {
            public void run() {
                logout();
            }
        });
    }

    public void ntSwitchAccount() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Both run in the same UI-thread task, so the subclass sees logout and then login
                // back to back, with nothing posted in between.
                logout();
                login();
            }
        });
    }

    public void ntGuestBind() {
        // The base has no guest binding and only logs.
        UniSdkUtils.d(TAG, getChannel() + " has no guest account to bind");
    }

    public void ntCheckOrder(final OrderInfo order) {
        runOnUiThread(new Runnable() {
            public void run() {
                checkOrder(order);
            }
        });
    }

    public void ntOpenExitView() {
        runOnUiThread(new Runnable() {
            public void run() {
                openExitView();
            }
        });
    }

    public void ntOpenManager() {
        runOnUiThread(new Runnable() {
            public void run() {
                openManager();
            }
        });
    }

    public void ntSetFloatBtnVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            public void run() {
                setFloatBtnVisible(visible);
            }
        });
    }

    public void ntUpLoadUserInfo() {
        runOnUiThread(new Runnable() {
            public void run() {
                upLoadUserInfo();
            }
        });
    }

    /** Sends a data report to the address in the setting DRPF_URL. */
    public void DRPF(String json) {
        try {
            // The URL is the DRPF_URL setting plus a data parameter holding the JSON encoded as
            // UTF-8. For example, {"a":1} becomes ?data=%7B%22a%22%3A1%7D. An unset setting leaves
            // only the query part.
            String url = getPropStr("DRPF_URL") + "?data=" + URLEncoder.encode(json, "UTF-8");
            NetUtil.wget(url, new WgetDoneCallback() {
                // Runs on wget's worker thread, and result is null after any failure.
                public void ProcessResult(String result) {
                    UniSdkUtils.d(TAG, "DRPF result:" + result);
                }
            });
        } catch (UnsupportedEncodingException e) {
            UniSdkUtils.d(TAG, "DRPF:" + e.getMessage());
        }
    }

    // ---- results ----

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setLogoutListener(OnLogoutDoneListener listener) {
        logoutListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderListener = listener;
    }

    public void setExitListener(OnExitListener listener) {
        exitListener = listener;
    }

    /**
     * Called by a subclass when its login finishes; with no listener set, the result is dropped.
     */
    protected void loginDone(int code) {
        if (loginListener != null) {
            loginListener.loginDone(code);
        }
    }

    protected void logoutDone(int code) {
        if (logoutListener != null) {
            logoutListener.logoutDone(code);
        }
    }

    protected void checkOrderDone(OrderInfo order) {
        if (orderListener != null) {
            orderListener.orderCheckDone(order);
        }
    }

    protected void exitDone() {
        if (exitListener != null) {
            exitListener.onExit();
        }
    }
}
