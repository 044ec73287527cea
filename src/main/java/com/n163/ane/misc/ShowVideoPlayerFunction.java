/*
 * Adds the VideoManager's video container for the path in the first argument to its root
 * container, filling the parent and centred. Failures become a SHOW_VIDEO_ERROR status event, and
 * the call returns null.
 */
package com.n163.ane.misc;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

public class ShowVideoPlayerFunction implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		try {
			String path = in[0].getAsString();
			ViewGroup rootViewGroup = VideoManager.getInstance().getRootContainer();
			ViewGroup videoViewGroup = VideoManager.getInstance().getVideoContainer(path);
			rootViewGroup.addView(videoViewGroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		} catch (Exception e) {
			context.dispatchStatusEventAsync("SHOW_VIDEO_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}

}
