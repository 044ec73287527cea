/*
 * Asks the system to open the local file path in the first argument as an APK install. Any error
 * is sent as an INSTALL_ERROR status event, and the call returns null.
 */
package com.n163.ane.misc;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

import java.io.File;

public class Install2Function implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		try {
			String filePath = in[0].getAsString();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			context.getActivity().startActivity(intent);
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("INSTALL_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}

}
