/*
 * Estimates the soft keyboard height as the root view height minus the bottom of the visible
 * window frame, and returns "keyboard,visible" as text.
 */
package com.n163.ane.misc;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseExtension;

public class KeyboardSizeFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		Rect r = new Rect();
		View rootview = context.getActivity().getWindow().getDecorView();
		rootview.getWindowVisibleDisplayFrame(r);
		// Example: root height 1920 with frame top 60 and bottom 1200 gives 720 for the keyboard
		// and 1140 visible, returned as "720,1140".
		int keyboardHeight = rootview.getRootView().getHeight() - r.bottom;
		int visibleHeight = r.bottom - r.top;
		Log.i(NeteaseExtension.TAG,keyboardHeight + "," +visibleHeight);
		FREObject object = null;
		try {
			object = FREObject.newObject(keyboardHeight+","+ visibleHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

}
