/*
 * Passes a URL and four integers from the game to WebViewManager.createWebView. Any throwable,
 * such as from fewer than five arguments, becomes a SHOW_WEB_VIEW_ERROR event with the stack
 * trace, and the call returns null.
 */
package com.n163.ane.misc;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

public class ShowWebViewFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		try {
			String url = in[0].getAsString();
			WebViewManager.getInstance().createWebView(url, in[1].getAsInt(), in[2].getAsInt(),
					in[3].getAsInt(), in[4].getAsInt());
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("SHOW_WEB_VIEW_ERROR", NeteaseUtils.exception2String(e));
		}
		return null;
	}

}
