/*
 * Entry point the AIR runtime uses to build the NetEase extension context. The most recently
 * created context is kept in a public static field until dispose clears it.
 */
package com.n163.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Netease 扩展
 *
 */
public class NeteaseExtension implements FREExtension {

	public static String TAG = "NeteaseExtension";
	
	public static NeteaseExtensionContext context;
	
	/**
	 * 初始化
	 */
	@Override
	public void initialize() {
		Log.d(TAG, "NeteaseExtension.initialize");
	}

	/**
	 * 创建上下文
	 */
	@Override
	public FREContext createContext( String extId ) {
		// extId is ignored, so every call builds the same kind of context and replaces the static
		// reference with the new one.
		context = new NeteaseExtensionContext( );
		return context;
	}

	/**
	 * 资源释放
	 */
	@Override
	public void dispose() {
		Log.d(TAG, "NeteaseExtension.dispose");
		
		context = null;
	}
}
