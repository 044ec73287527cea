/*
 * Downloads an APK from the URL in the first argument to the path in the second, then opens it for
 * install. The work runs on an InstallThread, so the call returns null at once. Progress arrives
 * as INSTALL_PROGRESS status events and failures as INSTALL_ERROR.
 */
package com.n163.ane.misc;

import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseUtils;

import java.io.File;
import java.io.IOException;

public class InstallFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] in) {
		try {
			String httpUrl = in[0].getAsString();
			String filePath = in[1].getAsString();
			
			InstallThread thread = new InstallThread(filePath,httpUrl,context);
			thread.start();
		} catch (Throwable e) {
			context.dispatchStatusEventAsync("INSTALL_ERROR",NeteaseUtils.exception2String(e));
		}
		return null;
	}


	class InstallThread extends Thread {
		
		private FREContext context;
		
		private String httpUrl;
		
		private String file;

		public InstallThread(String file,String httpUrl,FREContext context) {
			this.file = file;
			this.httpUrl = httpUrl;
			this.context = context;
		}
		
		@Override
		public void run() {
			try {
				File f = new File(file);
				DownloadTask task = new DownloadTask(f);
				task.download(httpUrl);
				// Polls every 100 ms and sends downloaded over total bytes, so 512 of 1024 sends
				// 0.5. A set statusError ends polling with an error event, and so does an
				// IOException from the HEAD request in download.
				while (!task.isFinish()) {
					if (task.statusError) {
						throw new IOException("download failed");
					}
					context.dispatchStatusEventAsync("INSTALL_PROGRESS",(1.0 * task.downloadedLength / task.contentLength) + "");
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached only once isFinish is true, so the file is complete before the install
				// intent starts.
				install(f);
			} catch (Exception e) {
				context.dispatchStatusEventAsync("INSTALL_ERROR",NeteaseUtils.exception2String(e));
			}
		}

		private void install(File file) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		    context.getActivity().startActivity(intent);
		}
		
	}
	
}
