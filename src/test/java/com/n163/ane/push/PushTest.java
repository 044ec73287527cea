/*
 * Drives the push extension through GameHost's native calls and checks the results with
 * Robolectric's alarm and notification shadows. Local pushes go in as JSON to netease_native_push
 * and come out as scheduled alarms, which fireAlarm and idle turn into notifications. Server
 * pushes come from the PushManager stub's deliver and come out as notifications and
 * RECEIVE_PUSH_MESSAGE events. A tapped notification is played by launching AppEntry with its
 * saved intent.
 */
package com.n163.ane.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.adobe.air.AppEntry;
import com.n163.ane.GameHost;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.AppInfo;
import com.netease.push.utils.Notifier;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.NativePushManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends GameHost {
	/**
	 * One day in milliseconds (86400000), used for daily repeats and for the time-of-day check.
	 */
	private static final long DAY = AlarmManager.INTERVAL_DAY;

	private ShadowNotificationManager nm() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ShadowAlarmManager am() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private void push(String rest) {
		// Fixes alarmID "a" and the text fields, so each case passes only its type fields. For
		// example, "\"type\":2,\"second\":60" gives
		// {"alarmID":"a","title":"T","msg":"M","ext":"","type":2,"second":60}.
		call("netease_native_push", "{\"alarmID\":\"a\",\"title\":\"T\",\"msg\":\"M\",\"ext\":\"\"," + rest + "}");
	}

	private ScheduledAlarm alarm(String rest) {
		push(rest);
		List<ScheduledAlarm> l = am().getScheduledAlarms();
		// Exactly one alarm must be scheduled. Because every call reuses alarmID "a", a later push
		// under that id must replace the earlier alarm rather than add another.
		assertEquals(1, l.size());
		return l.get(0);
	}

	private static String text(Notification n) {
		// Joins title and text with "|" so one assertEquals checks both; a missing extra shows as
		// "null".
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private static String msg(String json) throws Exception {
		JSONObject j = new JSONObject(json);
		// getString throws JSONException when a key is absent, failing the test.
		return j.getString("title") + "|" + j.getString("msg") + "|" + j.getString("ext");
	}

	@Test
	public void nativePushSchedulesAlarmThatNotifies() {
		init();
		foreground(false);
		// Taken before scheduling; the 2000 ms tolerance below covers the time the call takes.
		// Type 2 means seconds from now: 60 gives now + 60000.
		long now = System.currentTimeMillis();
		ScheduledAlarm a = alarm("\"type\":2,\"second\":60");
		assertEquals(now + 60000, a.triggerAtTime, 2000);
		// An interval of 0 means the alarm fires once and does not repeat.
		assertEquals(0, a.interval);
		am().fireAlarm(a);
		idle(50);
		assertEquals("T|M", text(nm().getAllNotifications().get(0)));
	}

	@Test
	public void pushDevIdIsServiceIdAndPackage() {
		init();
		String id = await("GET_DEV_ID_SUCCESS");
		assertEquals(PushManager.getInstance().getDevId(), id);
		// The id comes back with the package name appended, e.g. "ab12" and "com.x" give
		// "ab12com.x".
		assertEquals(id + activity.getPackageName(), result("netease_get_push_dev_id"));
	}

	@Test
	public void pushMessageNotifiesAndItsLaunchGivesInvokeMsg() throws Exception {
		init();
		foreground(false);
		// deliver returns true only while the stub's service is running, so init must have started
		// it.
		assertTrue(PushManager.getInstance().deliver("Hi", "Msg", "{\"k\":1}"));
		assertEquals("Hi|Msg|{\"k\":1}", msg(await("RECEIVE_PUSH_MESSAGE")));
		Notification n = nm().getAllNotifications().get(0);
		assertEquals("Hi|Msg", text(n));
		// Launching AppEntry with the notification's intent stands for the player tapping it. The
		// message it carried must then come back from netease_get_invoke_msg.
		Robolectric.buildActivity(AppEntry.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		assertEquals("Hi|Msg|{\"k\":1}", msg(result("netease_get_invoke_msg")));
	}

	@Test
	public void eachNotificationOpensItsOwnMessage() {
		init();
		foreground(false);
		PushManager.getInstance().deliver("A", "a", "{\"id\":1}");
		PushManager.getInstance().deliver("B", "b", "{\"id\":2}");
		for (String t : new String[] { "C", "D" }) {
			// C and D go through Notifier directly, so notifications from both paths are checked
			// together.
			new Notifier(activity).notify(new NotifyMessage(t, t, ""), new AppInfo(activity.getPackageName()));
		}
		idle(50);
		assertEquals(4, nm().getAllNotifications().size());
		for (Notification n : nm().getAllNotifications()) {
			// Each single-letter title must match its own intent's NOTIFICATION_TITLE. If the
			// pending intents were shared, a notification would open another notification's
			// message.
			assertEquals(text(n).substring(0, 1), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("NOTIFICATION_TITLE"));
		}
	}

	@Test
	public void nativePushTypesAndErrors() {
		// With no context, scheduling fails and reports "newAlarm fail".
		NativePushManager.init(null);
		push("\"type\":2,\"second\":1");
		assertEquals("newAlarm fail", await("NATIVE_PUSH_ERROR"));
		init();
		long now = System.currentTimeMillis();
		ScheduledAlarm a = alarm("\"type\":1,\"hour\":9,\"minute\":30");
		assertEquals(DAY, a.interval);
		// 5400000 ms is 01:30 UTC. That is 09:30 only in a zone eight hours ahead of UTC, so this
		// check depends on the test's default time zone.
		assertEquals(5400000, a.triggerAtTime % DAY);
		assertTrue(a.triggerAtTime > now && a.triggerAtTime <= now + DAY);
		// Type 3 uses the given milliseconds unchanged as a one-shot trigger time.
		a = alarm("\"type\":3,\"ms\":4102444800000");
		assertEquals(4102444800000L, a.triggerAtTime);
		assertEquals(0, a.interval);
		// An unknown type is reported as "startAlarm fail".
		push("\"type\":4");
		assertEquals("startAlarm fail", await("NATIVE_PUSH_ERROR"));
		call("netease_native_push", "{\"alarmID\":\"b\",\"type\":2}");
		String e = await("NATIVE_PUSH_ERROR");
		// The message lacks title, so the error must name the JSONException and the missing key.
		assertTrue(e, e.contains("JSONException") && e.contains("title"));
	}

	@Test
	public void receiverDropsEmptyAndForegroundUnlessForcedAndNamesById() {
		init();
		foreground(false);
		assertTrue(PushManager.getInstance().deliver("", "", "{\"k\":2}"));
		foreground(true);
		assertTrue(PushManager.getInstance().deliver("F", "fg", ""));
		idle(50);
		assertTrue(nm().getAllNotifications().isEmpty());
		// Neither the empty message nor the foreground one produced a notification or an event.
		assertFalse(codes().contains("RECEIVE_PUSH_MESSAGE"));
		new PokerPushClientReceiver() {
			{
				// The instance initializer sets forceShowMsgOnFront before the call, so the
				// message shows even in the foreground.
				forceShowMsgOnFront = true;
			}
		}.onReceiveNotifyMessage(activity, new NotifyMessage("F", "fg", "{\"id\":7}"));
		// The notification id is taken from the "id" in ext, here 7.
		assertEquals("F|fg", text(nm().getNotification(7)));
	}
}
