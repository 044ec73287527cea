/*
 * Tests the SDK's notice check and retrieve-user requests against a local server that GameHost
 * starts. Files written into serverData set what the server answers, and serverPrinted checks the
 * request lines it reports. Notices are read back from Robolectric's latest AlertDialog.
 * Retrieve-user state lives in the NtUniSdk_SP preferences, so tests clear or preset those keys
 * first.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.n163.ane.GameHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeRetrieveTest extends GameHost {
	private SdkBase sdk() throws Exception {
		// init must come before getInst, which returns the instance it set up.
		SdkMgr.init(activity);
		return SdkMgr.getInst();
	}

	private AlertDialog notice(SdkBase sdk, String json) throws Exception {
		// The server answers the next notice request with this file.
		Files.write(new File(serverData, "notice.json").toPath(), json.getBytes());
		new Notice(activity).checkNotice(sdk);
		// The dialog appears only after the request completes, so this polls up to 500 rounds of
		// idle(20).
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idle(20);
		}
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		// Reset so the next call cannot return this same dialog.
		ShadowAlertDialog.reset();
		return d;
	}

	@Test
	public void notice() throws Exception {
		SdkBase sdk = sdk();
		// The four %s are filled, in order, with game id, channel, SDK version and game version,
		// as the expected request line below shows.
		sdk.setPropStr("NOTICE_URL", startServer() + "notice?gameid=%s&channel=%s&sdk_version=%s&game_version=%s");
		new Notice(activity).checkNotice(sdk);
		serverPrinted("GET /notice?gameid=ma22&channel=uc_platform&sdk_version=3.5.3.1&game_version=1.24.42");
		idle(500);
		// No notice file has been written yet, so no dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog d = notice(sdk, "{\"type\":\"txt\",\"title\":\"News\",\"msg\":\"Hello all\"}");
		assertEquals("News", shadowOf(d).getTitle().toString());
		assertEquals("Hello all", shadowOf(d).getMessage().toString());
		// For type "url", msg is loaded as a page in a WebView inside the dialog's view.
		d = notice(sdk, "{\"type\":\"url\",\"title\":\"Web\",\"msg\":\"http://news.example/n.html\"}");
		assertEquals("Web", shadowOf(d).getTitle().toString());
		WebView wv = (WebView) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
		assertEquals("http://news.example/n.html", shadowOf(wv).getLastLoadedUrl());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.shouldOverrideUrlLoading(wv, "http://news.example/more.html");
		// A link on the notice's host stays in the WebView. A link to another host leaves it and
		// starts an activity with that URL as data.
		client.shouldOverrideUrlLoading(wv, "http://other.example/");
		assertEquals("http://news.example/more.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("http://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void retrieveUser() throws Exception {
		SharedPreferences sp = activity.getSharedPreferences("NtUniSdk_SP", 0);
		// With no stored device key, requestRetrieveUser4Device must ask the server's /device.
		sp.edit().clear().commit();
		SdkBase sdk = sdk();
		sdk.setPropStr("RETRIEVE_USER", "1");
		sdk.setPropStr("RETRIEVE_USER_URL", startServer());
		RetrieveUser ru = new RetrieveUser(sdk, activity);
		ru.requestRetrieveUser4Device();
		serverPrinted("GET /device");
		// Waits until the /device answer has stored the device key.
		for (int i = 0; i < 500 && sp.getString("NtUniSdkDeviceKey_key", "").isEmpty(); i++) {
			idle(20);
		}
		sdk.setPropStr("USERINFO_NAME", "Ann");
		sdk.setPropStr("USERINFO_GRADE", "7");
		ru.requestRetrieveUser4Login();
		// The login report is "account", the stored device id, and JSON whose nickname and grade
		// come from the USERINFO props; aid is empty.
		String line = "account " + sp.getString("NtUniSdkDeviceId_key", "") + " {\"aid\":\"\",\"nickname\":\"Ann\",\"grade\":\"7\"}";
		String printed = serverPrinted(line);
		sdk.setPropStr("RETRIEVE_USER", "0");
		ru.requestRetrieveUser4Login();
		sp.edit().clear().commit();
		ru.requestRetrieveUser4Device();
		idle(500);
		// With RETRIEVE_USER set to "0", neither request may reach the server, even with the
		// preferences cleared. So the printed output must be unchanged.
		assertEquals(printed, serverPrinted(""));
	}

	@Test
	public void retrieveUserBindOpensOnlyItsServer() throws Exception {
		// Preset device id and key so the expected bind URL is known: base +
		// "bind?device_id=d1&device_key=k1".
		activity.getSharedPreferences("NtUniSdk_SP", 0).edit().putString("NtUniSdkDeviceId_key", "d1")
				.putString("NtUniSdkDeviceKey_key", "k1").commit();
		SdkBase sdk = sdk();
		String base = startServer();
		sdk.setPropStr("RETRIEVE_USER_URL", base);
		RetrieveUser ru = new RetrieveUser(sdk, activity);
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Records any exception that escapes on another thread, so a bad config such as "[]" fails
		// the test instead of passing unseen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crash[0] = e;
			}
		});
		try {
			// An array, a bind URL on another host, then one on the test server. Only the last may
			// open a page.
			for (String conf : new String[] { "[]", "{\"enable_bind\":true,\"url\":\"http://other.example/bind\"}",
					"{\"enable_bind\":true,\"url\":\"" + base + "bind\"}" }) {
				Files.write(new File(serverData, "retrieve_config.json").toPath(), conf.getBytes());
				ru.requestRetrieveUser4Config();
				idle(300);
			}
			Intent browser = null;
			for (int i = 0; i < 500 && browser == null; i++) {
				idle(20);
				browser = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals(base + "bind?device_id=d1&device_key=k1", browser.getDataString());
			// A second started activity would mean the other-host URL was opened too.
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertNull(crash[0]);
		} finally {
			// Restored in finally so later tests keep the earlier handler.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
