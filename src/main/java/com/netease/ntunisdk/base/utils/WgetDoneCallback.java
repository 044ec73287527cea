/*
 * Receives the body fetched by NetUtil.wget, or null, on its worker thread.
 */
package com.netease.ntunisdk.base.utils;

public interface WgetDoneCallback {
    void ProcessResult(String result);
}
