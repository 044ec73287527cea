/*
 * Runs one HTTP GET on a new thread per call and hands the response body, decoded as UTF-8, to the
 * callback on that same thread.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";

    /** GET on a background thread: the body on HTTP 200, null on any failure. */
    public static void wget(final String url, final WgetDoneCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                    // Both the connect and the read wait are capped at 30 s, so a stalled server
                    // ends in an exception and a null result.
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    // Any status other than 200, including other 2xx codes, leaves result null.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = con.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        in.close();
                        // The bytes are collected whole before decoding, so a multi-byte character
                        // split across two reads still decodes correctly.
                        result = out.toString("UTF-8");
                    }
                    con.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "wget " + url + " failed: " + e);
                }
                // Outside the try, so the callback runs exactly once, on the worker thread,
                // whether the fetch worked or not.
                callback.ProcessResult(result);
            }
        }).start();
    }
}
