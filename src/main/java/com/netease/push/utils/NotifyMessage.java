/*
 * Title, message and extra text of a push notification; any null part is stored as an empty
 * string.
 */
package com.netease.push.utils;

import android.content.Intent;

public class NotifyMessage {
    public String mTitle;
    public String mMsg;
    public String mExt;

    public NotifyMessage(String title, String msg, String ext) {
        mTitle = title == null ? "" : title;
        mMsg = msg == null ? "" : msg;
        mExt = ext == null ? "" : ext;
    }

    public static NotifyMessage getFrom(Intent intent) {
        // Returns null only when the intent is null or has none of the three extras. One extra is
        // enough, and the missing ones become empty strings.
        if (intent == null || !intent.hasExtra("NOTIFICATION_TITLE") && !intent.hasExtra("NOTIFICATION_MESSAGE")
                && !intent.hasExtra("NOTIFICATION_EXT")) {
            return null;
        }
        return new NotifyMessage(intent.getStringExtra("NOTIFICATION_TITLE"),
                intent.getStringExtra("NOTIFICATION_MESSAGE"), intent.getStringExtra("NOTIFICATION_EXT"));
    }

    @Override
    public String toString() {
        return "NotifyMessage{title=" + mTitle + ", msg=" + mMsg + ", ext=" + mExt + "}";
    }
}
