/*
 * Returns VideoManager.isSupportTextureView as an FRE object. If that fails it sends a
 * SUPPORT_TEXTURE_VIDEO_ERROR status event and returns null.
 */
package com.n163.ane.misc;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

public class SupportTextureVideoFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		FREObject object = null;
		try {
			object = FREObject.newObject(VideoManager.isSupportTextureView());
		} catch (Exception e) {
			context.dispatchStatusEventAsync("SUPPORT_TEXTURE_VIDEO_ERROR",NeteaseUtils.exception2String(e));
		}
		return object;
	}

}
