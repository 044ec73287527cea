/*
 * Reads an integer mode from the first argument and calls the matching NeteaseUtils full-screen
 * helper for 1, 2 or 3. Other values and any exception do nothing, and it returns null.
 */
package com.n163.ane.misc;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

public class FullScreenFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		try {
			int type = in[0].getAsInt();
			if (type == 1) {
				NeteaseUtils.fullScreen(context.getActivity());
			}else if (type == 2) {
				NeteaseUtils.fullScreen2(context.getActivity());
			}else if (type == 3) {
				NeteaseUtils.fullScreen3(context.getActivity());
			}
		} catch (Exception e) {

		}
		return null;
	}

}
