/*
 * Shows one WebView over the activity's content and lets ActionScript create it, step back in its
 * history and close it. The static FREContext must be set first. createWebView adds the view to
 * the first child of the content frame with pixel margins, and later calls return the same view
 * until closeWebView removes and destroys it.
 */
package com.n163.ane.misc;

import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;

public class WebViewManager {
	private static WebViewManager instance = null;
	private WebView webView = null;
	public static FREContext context = null;

	public static boolean isSupportTextureView() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	private WebViewManager() {
	}

	public static WebViewManager getInstance() {
		if (instance == null) {
			instance = new WebViewManager();
		}

		return instance;
	}

	public ViewGroup getRootContainer() {
		ViewGroup rootContainer = (ViewGroup) context.getActivity()
				.findViewById(android.R.id.content);
		return (ViewGroup) rootContainer.getChildAt(0);
	}

	/**
	 * The url and margins apply only when no view exists yet. For example, margins 0, 100, 0, 0
	 * leave a 100-pixel strip above the page.
	 */
	public WebView createWebView(String url, int left, int top, int right,
			int bottom) {
		if (webView != null) {
			return webView;
		}

		ViewGroup rootContainer = getRootContainer();
		webView = new WebView(context.getActivity());
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new MyWebViewClient());

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		lp.setMargins(left, top, right, bottom);
		webView.loadUrl(url);

		rootContainer.addView(webView, lp);

		return webView;
	}

	/**
	 * Loads every clicked link in this WebView and returns true, so navigation is not handed to
	 * another app.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	public void closeWebView() {
		if (webView != null) {
			// The view is removed from the hierarchy before destroy(), and the field is cleared so
			// createWebView builds a fresh view.
			getRootContainer().removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	public void goBack() {
		// Does nothing when there is no view or no history to go back to.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}
}
