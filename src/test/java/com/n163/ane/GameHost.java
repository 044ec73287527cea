package com.n163.ane;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.netease.ntunisdk.base.SdkMgr;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Plays the AIR runtime for a test: starts the game's activity and the extension, calls functions by key, reads events. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected ActivityController<AppEntry> controller;
	protected AppEntry activity;
	protected FREContext context;
	private final List<String[]> events = new ArrayList<String[]>();
	protected GameServer server;
	protected File serverData;
	private final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(AppEntry.class).setup();
		activity = controller.get();
		context = new NeteaseExtension().createContext("");
	}

	@After
	public void stopGame() {
		call("netease_hide_video_view");
		call("netease_close_web_view");
		context.dispose();
		SdkMgr.destroyInst();
		if (server != null) {
			server.stop();
		}
	}

	protected FREObject call(String key, Object... args) {
		FREObject[] in = new FREObject[args.length];
		try {
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				in[i] = a == null ? null : a instanceof Boolean ? FREObject.newObject((Boolean) a)
						: a instanceof Integer ? FREObject.newObject((Integer) a) : FREObject.newObject(a.toString());
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return context.getFunctions().get(key).call(context, in);
	}

	protected String result(String key, Object... args) {
		return String.valueOf(call(key, args));
	}

	/** Lets threads and the main looper run for a while. */
	protected void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
		events.addAll(context.takeStatusEvents());
	}

	/** Waits for the next event with this code and returns its level. */
	protected String await(String code) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle(0);
			for (String[] e : events) {
				if (e[0].equals(code)) {
					events.remove(e);
					return e[1];
				}
			}
			sleep(10);
		}
		fail("no " + code + " in " + codes());
		return null;
	}

	/** The codes of the events not yet awaited. */
	protected List<String> codes() {
		idle(0);
		List<String> codes = new ArrayList<String>();
		for (String[] e : events) {
			codes.add(e[0]);
		}
		return codes;
	}

	protected void init() {
		call("netease_function_init");
		await("INIT_SUCCESS");
	}

	/** Starts the game-server stand-in on a free port with an empty data folder. */
	protected String startServer() throws Exception {
		serverData = Files.createTempDirectory("data").toFile();
		server = new GameServer(0, serverData, new PrintStream(serverOut, true));
		server.start();
		return "http://127.0.0.1:" + server.getPort() + "/";
	}

	/** Waits until the server has printed this text (fails if it does not), and returns all it printed. */
	protected String serverPrinted(String text) {
		long end = System.currentTimeMillis() + 10000;
		while (!serverOut.toString().contains(text) && System.currentTimeMillis() < end) {
			idle(20);
		}
		assertTrue(serverOut.toString(), serverOut.toString().contains(text));
		return serverOut.toString();
	}

	/** Puts the game's process in the foreground or the background. */
	protected void foreground(boolean foreground) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), android.os.Process.myPid(), new String[] { activity.getPackageName() });
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
