/*
 * Closes the video through the VideoManager singleton and returns null.
 */
package com.n163.ane.misc;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class HideVideoPlayerFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		VideoManager.getInstance().closeVideo();
		return null;
	}

}
