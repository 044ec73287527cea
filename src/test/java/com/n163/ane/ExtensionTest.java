/*
 * Tests the extension's lifecycle: how many functions it registers, the activity-state events it
 * sends, and how runtime state changes reach the SDK instance. States are driven either through
 * the Robolectric controller or straight through the runtime wrapper's onStateChanged, and each
 * one is read back as a STAGE_CHANGE event with await. One test swaps SdkMgr's private static inst
 * by reflection for an SdkUC subclass that records its pause and stop hooks.
 */
package com.n163.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.netease.ntunisdk.SdkUC;
import com.netease.ntunisdk.base.SdkMgr;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import air.com.power.PokerWar.GetVersionCode;

public class ExtensionTest extends GameHost {
	private final AndroidActivityWrapper runtime = AndroidActivityWrapper.GetAndroidActivityWrapper();

	@Test
	public void extensionStartsAndReportsActivityStates() {
		assertEquals(39, context.getFunctions().size());
		init();
		// restart() passes through start as well, so four calls are expected to yield five states.
		controller.pause().stop().restart().resume();
		List<String> states = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			states.add(await("STAGE_CHANGE"));
		}
		assertEquals(Arrays.asList("PAUSED", "STOPPED", "RESTARTED", "STARTED", "RESUMED"), states);
		context.dispose();
		// After dispose, a further pause must not produce any STAGE_CHANGE event.
		controller.pause();
		assertFalse(codes().contains("STAGE_CHANGE"));
	}

	@Test
	public void pausedRunsPauseAndStoppedStopAndDestroyedReleasesTheSdk() throws Exception {
		// before init only the game hears of a state or a rotation
		controller.pause();
		runtime.onConfigurationChanged(new Configuration());
		assertEquals("PAUSED", await("STAGE_CHANGE"));
		final List<String> hooks = new ArrayList<String>();
		// The field is private, so it is made accessible; the anonymous subclass records which
		// hooks the runtime calls, in order.
		Field inst = SdkMgr.class.getDeclaredField("inst");
		inst.setAccessible(true);
		inst.set(null, new SdkUC(activity) {
			public void handleOnPause() {
				hooks.add("pause");
			}

			public void handleOnStop() {
				hooks.add("stop");
			}
		});
		runtime.onStateChanged(ActivityState.PAUSED);
		assertEquals(Arrays.asList("pause"), hooks);
		runtime.onStateChanged(ActivityState.STOPPED);
		assertEquals(Arrays.asList("pause", "stop"), hooks);
		assertEquals("PAUSED", await("STAGE_CHANGE"));
		assertEquals("STOPPED", await("STAGE_CHANGE"));
		runtime.onStateChanged(ActivityState.DESTROYED);
		assertEquals("DESTROYED", await("STAGE_CHANGE"));
		// DESTROYED is expected to clear the instance, so a later haslogin call reports a
		// NullPointerException in its HAS_LOGIN_ERROR level.
		assertNull(SdkMgr.getInst());
		call("netease_function_haslogin");
		assertTrue(await("HAS_LOGIN_ERROR").contains("NullPointerException"));
	}

	@Test
	public void initSendsInitSuccessAndHasInitTurnsTrue() {
		assertEquals("false", result("netease_function_has_init"));
		init();
		assertEquals("true", result("netease_function_has_init"));
	}

	@Test
	public void getVersionCodePrintsTheVersion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured here and restored in finally, so the printed text does not leak
		// into other tests.
		System.setOut(new PrintStream(printed));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1.24.42", printed.toString().trim());
	}
}
