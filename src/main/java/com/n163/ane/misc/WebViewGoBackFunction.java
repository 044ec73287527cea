/*
 * AIR-callable function that steps the shared WebView back one history entry and returns nothing.
 */
package com.n163.ane.misc;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class WebViewGoBackFunction implements FREFunction {
	@Override
	public FREObject call(FREContext pContext, FREObject[] pArgs) {
		WebViewManager.getInstance().goBack();
		return null;
	}
}
