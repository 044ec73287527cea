/*
 * init builds a fresh channel SDK and copies every top-level key of the asset JSON into its props.
 * It publishes the instance only after the copy is done. A missing asset or bad JSON throws out of
 * init before inst is assigned, so the previous instance, if any, stays.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import com.netease.ntunisdk.SdkUC;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/** Holds the one SDK of this build's channel, with its settings from assets/sdk_config.json. */
public class SdkMgr {
    private static final String CONFIG = "sdk_config.json";

    private static SdkBase inst;

    public static void init(Context ctx) throws Exception {
        SdkBase sdk = new SdkUC(ctx);
        InputStream in = ctx.getAssets().open(CONFIG);
        try {
            // The \A delimiter makes next() return the whole stream as one token; an empty file
            // makes next() throw.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Iterator<String> keys = config.keys(); keys.hasNext();) {
                String key = keys.next();
                sdk.setPropStr(key, config.getString(key));
            }
        } finally {
            // Closed in finally, so a parse failure still releases the asset stream.
            in.close();
        }
        inst = sdk;
    }

    public static SdkBase getInst() {
        return inst;
    }

    public static void destroyInst() {
        // After this, getInst returns null until init runs again.
        inst = null;
    }
}
