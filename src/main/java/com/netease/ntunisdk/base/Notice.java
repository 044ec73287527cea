/*
 * Fetches a game notice from a server on a background thread and, when the JSON reply reports
 * success, shows it in a dialog on the UI thread. The request URL is a format template, taken from
 * the NOTICE_URL property or the built-in default, filled with the game id, channel, SDK version
 * and the app's version name. showNotice casts mContext to Activity to post work to the UI thread,
 * so the context must be an Activity. A "url" notice loads msg as a page in a WebView inside the
 * dialog; any other type renders msg as HTML text.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice {
	
	private static final String TAG = "UniSDK notice";

	/**
	 * The four %s placeholders are filled in order with game id, channel, SDK version and game
	 * version.
	 */
	private static final String URL = "http://192.168.25.190:8080/Gamegg/notice.jsp?gameid=%s&channel=%s&sdk_version=%s&game_version=%s";
	
	private static final String TYPE_TEXT = "txt";
	private static final String TYPE_HTML = "html";
	/**
	 * Only this type changes how the dialog renders; any other value, including an empty one,
	 * becomes HTML message text.
	 */
	private static final String TYPE_URL = "url";	

	private Context mContext;

	public Notice(Context ctx) {
		mContext = ctx;
	}

	public void checkNotice(final SdkBase sdk) {
		
		Log.d(TAG, "checkNotice");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String noticeUrl = sdk.getPropStr("NOTICE_URL");
					// A custom NOTICE_URL is used as the format template itself, so it receives
					// the same four arguments in the same order; getPackageInfo can throw
					// NameNotFoundException, which is caught below.
					String url = String.format(TextUtils.isEmpty(noticeUrl) ? URL : noticeUrl, sdk.getPropStr("GAMEID"), sdk.getChannel(),
							sdk.getSDKVersion(), mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);

					HttpGet httpRequest = new HttpGet(url);			
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					
					// Non-200 responses are dropped without reading the body and without any
					// dialog.
					if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						String res = EntityUtils.toString(httpResponse.getEntity());
						
						Log.d(TAG, "request notice result:" + res);

						JSONObject jsonRes = new JSONObject(res);
						// optString yields an empty string for absent keys, so a reply without
						// "result" shows nothing; only the exact value "success" shows the notice.
						String result = jsonRes.optString("result");
						String msg = jsonRes.optString("msg");
						String title = jsonRes.optString("title");
						String type = jsonRes.optString("type");
						if (!TextUtils.isEmpty(result)) {
							if ("success".equals(result)) {
								showNotice(type, title, msg);
							}
						}
					}
					httpclient.getConnectionManager().shutdown();
				} catch (NameNotFoundException e1) {
					Log.e(TAG, "checkNotice", e1);
				} catch (ClientProtocolException e1) {
					Log.e(TAG, "checkNotice", e1);
				} catch (IOException e1) {
					Log.e(TAG, "checkNotice", e1);
				} catch (JSONException e1) {
					Log.e(TAG, "checkNotice", e1);
				}
				

			}
		}).start();
	}
	
	/**
	 * Called from the background thread; the dialog and its views are built inside runOnUiThread
	 * because Android views must be created on the UI thread.
	 */
	private void showNotice(final String type, final String title, final String msg) {
		
		((Activity) mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(title);
				// The listener is empty; AlertDialog dismisses itself on any button click, so OK
				// just closes the notice.
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
				    }
				});
				
				if (TYPE_URL.equals(type)) {
					LinearLayout noticeLayout = new LinearLayout(mContext);
					final WebView noticeWv = new WebView(mContext);
					// The WebView is fixed at 600 pixels high, with its width wrapping its
					// content.
					noticeLayout.addView(noticeWv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 600));				
					noticeWv.getSettings().setJavaScriptEnabled(true);		
					noticeWv.loadUrl(msg);
					builder.setView(noticeLayout);
					
					noticeWv.setWebViewClient(new WebViewClient() {
						@Override
					    public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// stay on the notice's own host; other links open in the browser
							if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(msg).getHost())) {
								noticeWv.loadUrl(url);
							} else {
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
					        // Returning true tells the WebView that the click was handled here, so
					        // it does not also load the URL itself.
					        return true;
					    }
					});
					
				} else {
					// Both plain text and HTML notices go through Html.fromHtml, so markup in msg
					// is rendered.
					builder.setMessage(Html.fromHtml(msg));				
				}
				
				AlertDialog customDialog = builder.create();
				customDialog.show();
				
			}
		});

	}
	
}
