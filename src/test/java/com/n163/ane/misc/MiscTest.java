/*
 * Tests the extension's view and device functions under Robolectric: install, network class, video
 * view, web view, full screen and keyboard size. root() is the first child of the content view,
 * and last() is its newest child, where the extension's views are expected to be added. The video
 * tests feed Robolectric's ShadowMediaPlayer through DataSource transforms, so each file maps to a
 * registered media entry. The view tests check that hiding or closing detaches the view and that a
 * later show builds a new one. GameHost.stopGame hides the video and closes the web view after
 * each test.
 */
package com.n163.ane.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.n163.ane.GameHost;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

public class MiscTest extends GameHost {
	private ViewGroup root() {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private View last() {
		return root().getChildAt(root().getChildCount() - 1);
	}

	/**
	 * Polls up to 500 times at 20 ms for a started activity. It then checks for a VIEW intent on
	 * the file's URI with the package-archive MIME type.
	 */
	private void assertInstallView(File f) {
		Intent i = null;
		for (int n = 0; n < 500 && i == null; n++) {
			idle(20);
			i = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.fromFile(f), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void installDownloadsThenShowsInstallView() throws Exception {
		String url = startServer();
		byte[] data = "0123456789".repeat(500).getBytes();
		Files.write(new File(serverData, "g.apk").toPath(), data);
		File f = new File(Files.createTempDirectory("dl").toFile(), "g.apk");
		call("netease_function_install", url + "g.apk", f.getPath());
		// Only checks that the first progress level parses as a number.
		Double.parseDouble(await("INSTALL_PROGRESS"));
		assertInstallView(f);
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
		// install2 takes a local path, and the same install view is expected for it.
		call("netease_function_install2", "/x/h.apk");
		assertInstallView(new File("/x/h.apk"));
	}

	@Test
	public void networkInfoNamesTheNetworkClass() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the answer is expected to be "-".
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("-", result("netease_network_info"));
		// Each row pairs a connection type with a mobile subtype, and wifi gets subtype 0. EDGE is
		// expected to give 2G, UMTS 3G and LTE 4G.
		int[][] nets = { { ConnectivityManager.TYPE_WIFI, 0 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE } };
		String[] names = { "WIFI", "2G", "3G", "4G" };
		for (int i = 0; i < nets.length; i++) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					nets[i][0], nets[i][1], true, NetworkInfo.State.CONNECTED));
			assertEquals(names[i], result("netease_network_info"));
		}
	}

	@Test
	public void videoShowsHidesAndPlaysTheNewPath() throws Exception {
		File dir = Files.createTempDirectory("v").toFile();
		for (String n : new String[] { "a", "b" }) {
			Files.write(new File(dir, n).toPath(), n.getBytes());
		}
		// the player sees each file by its content; only "b" plays
		DataSource.setFileDescriptorTransform((fd, o) -> {
			try {
				// Reads the first byte as a one-character key, so file "a" maps to source "a",
				// which has no media info.
				return "" + (char) new FileInputStream(fd).read();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// A 10 ms duration with no preparation delay, so 50 ms of looper time below is enough for
		// playback to finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("b"), new ShadowMediaPlayer.MediaInfo(10, 0));
		call("netease_show_video_view", dir + "/a");
		View first = last();
		assertTrue(((ViewGroup) first).getChildAt(0) instanceof TextureView);
		call("netease_hide_video_view");
		assertNull(first.getParent());
		call("netease_show_video_view", dir + "/b");
		ViewGroup second = (ViewGroup) last();
		assertNotSame(first, second);
		((TextureView) second.getChildAt(0)).getSurfaceTextureListener()
				.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals("0", await("PLAYBACK_DID_FINISH"));
	}

	@Test
	public void textureErrorFallsBackAndHideReleasesTheFallbackPlayer() throws Exception {
		// Every file maps to source "v", which lasts 1000 ms.
		DataSource.setFileDescriptorTransform((fd, o) -> "v");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records players in creation order, so index 0 is the texture player and index 1 is the
		// fallback.
		ShadowMediaPlayer.setCreateListener((p, s) -> {
			s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(s);
		});
		call("netease_show_video_view", File.createTempFile("video", "").getPath());
		TextureView.SurfaceTextureListener texture = ((TextureView) ((ViewGroup) last()).getChildAt(0))
				.getSurfaceTextureListener();
		texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
		// An error on the first player is expected to start the fallback player without sending a
		// finish event.
		players.get(0).invokeErrorListener(1, 0);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		assertFalse(codes().contains("PLAYBACK_DID_FINISH"));
		call("netease_hide_video_view");
		// Hide is expected to release the fallback player within two seconds of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	private void assertWebView(String url) {
		WebView w = (WebView) last();
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) w.getLayoutParams();
		// The four int arguments are expected to become the left, top, right and bottom margins,
		// in that order.
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin });
	}

	@Test
	public void webViewShowsClosesAndShowsTheNewUrl() {
		call("netease_show_web_view", "http://a/", 1, 2, 3, 4);
		assertWebView("http://a/");
		View first = last();
		call("netease_close_web_view");
		assertNull(first.getParent());
		// Close must also destroy the WebView, not only detach it.
		assertTrue(shadowOf((WebView) first).wasDestroyCalled());
		call("netease_show_web_view", "http://b/", 1, 2, 3, 4);
		assertWebView("http://b/");
		call("netease_close_web_view");
		// Without the four margins, the call is expected to send SHOW_WEB_VIEW_ERROR with a stack
		// trace through ShowWebViewFunction.call, and to add no web view.
		call("netease_show_web_view", "http://c/");
		assertTrue(await("SHOW_WEB_VIEW_ERROR").contains("\tat com.n163.ane.misc.ShowWebViewFunction.call"));
		assertFalse(last() instanceof WebView);
	}

	@Test
	public void fullScreenSetsFlagsByType() {
		View decor = activity.getWindow().getDecorView();
		call("netease_full_screen", 1);
		// Type 1 sets the window's FLAG_FULLSCREEN. Type 2 sets the system UI flags to exactly
		// fullscreen plus hidden navigation. Type 3 adds immersive-sticky and the three layout
		// flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int hide = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		call("netease_full_screen", 2);
		assertEquals(hide, decor.getSystemUiVisibility());
		call("netease_full_screen", 3);
		assertEquals(hide | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
				decor.getSystemUiVisibility());
	}

	@Test
	public void keyboardSizeAnswersKeyboardAndVisibleHeight() {
		View decor = activity.getWindow().getDecorView();
		Rect r = new Rect();
		decor.getWindowVisibleDisplayFrame(r);
		assertTrue(r.height() > 0);
		// The answer is "keyboard,visible": the root height minus the visible frame's bottom, then
		// the visible height. For example, root 800 with a frame bottom of 800 and height 760
		// gives "0,760".
		assertEquals((decor.getRootView().getHeight() - r.bottom) + "," + r.height(), result("netease_keyboard_size"));
	}
}
