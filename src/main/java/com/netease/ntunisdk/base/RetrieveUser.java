/*
 * Runs a device-based account retrieval flow against a server whose base URL is the
 * RETRIEVE_USER_URL property or a default, with every request gated on the RETRIEVE_USER int
 * property being 1. requestRetrieveUser4Device asks the server for a device id and key when either
 * is missing and stores them in private SharedPreferences. The config and login requests read
 * those stored values, so they act only after a device request has stored both. The config request
 * may open a bind page carrying the id and key. The login request AES-encrypts the user's aid,
 * nickname and grade with the device key and reports them. Server replies arrive through
 * WgetDoneCallback.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RetrieveUser {

    private static final String TAG = "UniSDK RetrieveUser";

    /**
     * Request paths such as "config?..." are appended straight to the base, so this default and
     * any custom RETRIEVE_USER_URL must end with "/".
     */
    private static final String USER_URL = "http://retrieve.example:8080/";
    /**
     * These two preference keys hold the id and key written by requestRetrieveUser4Device and read
     * by the other two requests.
     */
    private static final String NtUniSdkDeviceId_key = "NtUniSdkDeviceId_key";
    private static final String NtUniSdkDeviceKey_key = "NtUniSdkDeviceKey_key";

    private SdkBase mSdkBase;

    private Context myCtx;
    private static final String NtUniSdk_SP = "NtUniSdk_SP";
    private SharedPreferences sp;

    RetrieveUser(SdkBase sdkbase, Context ctx) {
        mSdkBase = sdkbase;
        myCtx = ctx;
        sp = myCtx.getSharedPreferences(NtUniSdk_SP, Activity.MODE_PRIVATE);
    }

    private String userUrl() {
        String url = mSdkBase.getPropStr("RETRIEVE_USER_URL");
        return TextUtils.isEmpty(url) ? USER_URL : url;
    }

    private void setNtUniSdkSp(String key, String value) {
        // commit() writes synchronously, so a read that follows sees the new value.
        sp.edit().putString(key, value).commit();
    }

    private String getNtUniSdkSp(String key) {
        // Returns an empty string when the key was never stored; callers treat empty as "no device
        // registered".
        return sp.getString(key, "");
    }

    void requestRetrieveUser4Config() {
        boolean isOpen = mSdkBase.getPropInt("RETRIEVE_USER", 0) == 1;// 是否开启设备的找回帐号功能
        if (isOpen) { // 开启了，则向网站获取帐号找回的配置
            // For example, a base ending in "/" with channel c, game g and platform p yields base
            // + "config?channel=c&gameid=g&platform=p".
            String url = userUrl() + String.format("config?channel=%s&gameid=%s&platform=%s", mSdkBase.getChannel(),
                    mSdkBase.getPropStr("GAMEID"), mSdkBase.getPlatform());
            UniSdkUtils.d(TAG, "requestRetrieveUser4Config url:"+url);
            NetUtil.wget(url, new WgetDoneCallback() {
                @Override
                public void ProcessResult(String result) {
                    // A null result means the request produced nothing; the callback then does
                    // nothing.
                    if (result != null) {
                        UniSdkUtils.d(TAG, "requestRetrieveUser4Config result:"+result);
                        JSONTokener jsonParser = new JSONTokener(result);
                        try {
                            JSONObject conf = new JSONObject(jsonParser);// config数据
                            // optBoolean returns false when "enable_bind" is absent, so binding
                            // stays off by default.
                            boolean bind = conf.optBoolean("enable_bind");// 是否支持设备绑定
                            if (bind) {
                                String deviceId = getNtUniSdkSp(NtUniSdkDeviceId_key);
                                String deviceKey = getNtUniSdkSp(NtUniSdkDeviceKey_key);
                                // The id and key are appended to the server-supplied URL; if "url"
                                // is missing, bindUrl starts with "?" and fails the prefix check
                                // below.
                                final String bindUrl = conf.optString("url")
                                        + String.format("?device_id=%s&device_key=%s", deviceId, deviceKey);
                                UniSdkUtils.d(TAG, "bindUrl:"+conf.optString("url"));
                                // the device key goes only to the retrieve-user server itself
                                if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceKey)
                                        && bindUrl.startsWith(userUrl())) {
                                    ((Activity) myCtx).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // ACTION_VIEW hands bindUrl to whichever app handles
                                            // its scheme; FLAG_ACTIVITY_NEW_TASK starts it as a
                                            // task of its own.
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri url = Uri.parse(bindUrl);
                                            intent.setData(url);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            myCtx.startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Reached when the id or key is not yet stored or when the
                                    // bind URL does not start with the retrieve-user base.
                                    UniSdkUtils.d(TAG, "RetrieveUser not bind");
                                }
                            }
                        } catch (JSONException e) {
                            UniSdkUtils.d(TAG, "requestRetrieveUser4Config:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    void requestRetrieveUser4Device() {

        boolean isOpen = mSdkBase.getPropInt("RETRIEVE_USER", 0) == 1;// 是否开启设备的找回帐号功能
        String deviceId = getNtUniSdkSp(NtUniSdkDeviceId_key);
        String deviceKey = getNtUniSdkSp(NtUniSdkDeviceKey_key);
        // Requests only when either value is missing; once both are stored this method sends
        // nothing, so the values are not refreshed here.
        if (isOpen && (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceKey))) {
            // 开启了 并且 没有deviceId或deviceKey，则向网站获取
            String url = userUrl()
                    + String.format("device?channel=%s&gameid=%s&platform=%s&imsi=%s&mac=%s&mobilemodel=%s",
                            mSdkBase.getChannel(), mSdkBase.getPropStr("GAMEID"), mSdkBase.getPlatform(),
                            UniSdkUtils.getMobileIMSI(myCtx), UniSdkUtils.getMacAddress(myCtx),
                            UniSdkUtils.getMobileModel());
            UniSdkUtils.d(TAG, "requestRetrieveUser4Device url:"+url);
            NetUtil.wget(url, new WgetDoneCallback() {
                @Override
                public void ProcessResult(String result) {
                    if (result != null) {
                        // Unlike the other callbacks, the body is not logged here.
                        UniSdkUtils.d(TAG, "requestRetrieveUser4Device result received");
                        JSONTokener jsonParser = new JSONTokener(result);
                        try {
                            JSONObject conf = new JSONObject(jsonParser);// 设备数据
                            // Missing fields come back as empty strings and are stored that way,
                            // so the next call asks the server again.
                            String deviceId = conf.optString("device_id");
                            String deviceKey = conf.optString("device_key");
                            setNtUniSdkSp(NtUniSdkDeviceId_key, deviceId);// 设备 device id
                            setNtUniSdkSp(NtUniSdkDeviceKey_key, deviceKey);// 设备 device key
                        } catch (JSONException e) {
                            UniSdkUtils.d(TAG, "requestRetrieveUser4Device:"+e.getMessage());
                        }
                    }
                }
            });
        }
    }

    void requestRetrieveUser4Login() {

        boolean isOpen = mSdkBase.getPropInt("RETRIEVE_USER", 0) == 1;// 是否开启设备的找回帐号功能
        String deviceId = getNtUniSdkSp(NtUniSdkDeviceId_key);
        String deviceKey = getNtUniSdkSp(NtUniSdkDeviceKey_key);
        String aid = mSdkBase.getPropStr("USERINFO_AID");
        String nickname = mSdkBase.getPropStr("USERINFO_NAME");
        String grade = mSdkBase.getPropStr("USERINFO_GRADE");
        // needReport becomes true only when the feature is enabled and both the id and the key are
        // non-empty.
        boolean needReport = isOpen & !TextUtils.isEmpty(deviceId);
        needReport &= !TextUtils.isEmpty(deviceKey);
        if (needReport) {
            JSONObject object = new JSONObject();
            try {
                object.put("aid", aid);
                object.put("nickname", nickname);
                object.put("grade", grade);
                String content = object.toString();
                // encrypt returns an empty string for a key shorter than 16 characters or on any
                // cipher error, in which case data= is sent empty.
                String data = encrypt(deviceKey, content);
                String url = userUrl() + String.format("login?device_id=%s&data=%s", deviceId, data);// 上报帐号信息
                UniSdkUtils.d(TAG, "requestRetrieveUser4Login:"+url);
                NetUtil.wget(url, new WgetDoneCallback() {
                    @Override
                    public void ProcessResult(String result) {
                        UniSdkUtils.d(TAG, "requestRetrieveUser4Login:"+result);
                    }
                });

            } catch (JSONException e) {
                UniSdkUtils.d(TAG, "requestRetrieveUser4Login:"+e.getMessage());
            }
        } else {
            UniSdkUtils.d(TAG, "RetrieveUser not open");
        }
    }

    /**
     * The first 16 characters of deviceKey become the AES-128 key and the rest become the CBC IV;
     * the IV must be 16 bytes, so a 32-character key works (characters 0–15 key, 16–31 IV), while
     * other lengths make init throw and yield "".
     */
    private String encrypt(String deviceKey, String data) {
        String result = "";
        if (deviceKey.length() < 16) {
            UniSdkUtils.d(TAG, "encrypt deviceKey error");
        } else {
            try {
                String key = deviceKey.substring(0, 16);
                String IV = deviceKey.substring(16);
                SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
                IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
                // PKCS5 padding always adds 1 to 16 bytes up to a multiple of 16, e.g. 40
                // plaintext bytes become 48 ciphertext bytes and 96 hex characters.
                byte[] encrypted = cipher.doFinal(data.getBytes());
                result = parseByte2HexStr(encrypted);
            } catch (Exception e) {
                UniSdkUtils.d(TAG, e.getMessage());
            }
        }
        return result;
    }

    private String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255; e.g. byte -1 becomes 255 and "ff"
            // instead of "ffffffff".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Pads one-digit values, e.g. 10 gives "a" and then "0a", so every byte produces
            // exactly two characters.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
