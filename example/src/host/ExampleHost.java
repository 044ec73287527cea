/*
 * The example host: plays the AIR runtime's part under Robolectric (Android's host here). It
 * starts the runtime's entry activity, loads the extension as the runtime does, then runs the
 * steps of the calls file named by -Dcalls and prints what the game would get back.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.n163.ane.NeteaseExtension;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	/**
	 * The Robolectric application; every shadow lookup below goes through its system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set once in run and read by printOutcome to drain the status events sent since the previous
	 * step.
	 */
	private FREContext context;
	/**
	 * Keyed by object identity, so each posted Notification instance is printed once, however many
	 * later steps still see it.
	 */
	private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	/**
	 * Index into ShadowLog's list: entries before it were already checked, so each step looks only
	 * at new ones.
	 */
	private int logsSeen;

	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(AppEntry.class).setup();
		NeteaseExtension extension = new NeteaseExtension();
		extension.initialize();
		context = extension.createContext("");
		Map<String, FREFunction> functions = context.getFunctions();
		// Steps come from the file named by the calls system property, default example/calls.txt.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			// A step is its first word; the argument is everything after the first space, or empty
			// when there is none.
			String[] step = line.split(" ", 2);
			String rest = step.length > 1 ? step[1] : "";
			if (step[0].equals("@state")) {
				// STOPPED and DESTROYED mark the process as cached, and any other state as
				// foreground, before the wrapper hears the change. An unknown state name makes
				// valueOf throw.
				setForeground(!rest.equals("STOPPED") && !rest.equals("DESTROYED"));
				AndroidActivityWrapper.GetAndroidActivityWrapper().onStateChanged(ActivityState.valueOf(rest));
			} else if (step[0].equals("@wait")) {
				runFor(Long.parseLong(rest));
			} else if (step[0].equals("@push")) {
				// The two added bars ensure at least three parts, so a missing message or extra
				// reads as empty: "Hi" becomes ["Hi","",""].
				String[] m = (rest + "||").split("\\|", -1);
				boolean sent = com.netease.inner.pushclient.PushManager.getInstance().deliver(m[0], m[1], m[2]);
				System.out.println("push delivered: " + sent);
			} else if (step[0].equals("@open")) {
				openLatestNotification();
			} else if (step[0].equals("@screen")) {
				printScreen();
			} else {
				// Any other word names an extension function, and the rest is a JSON array of
				// arguments, where empty means none.
				JSONArray json = new JSONArray(rest.isEmpty() ? "[]" : rest);
				FREObject[] args = new FREObject[json.length()];
				for (int i = 0; i < args.length; i++) {
					Object v = json.get(i);
					// JSON null passes a null argument and numbers are cut to int, so 2.7 becomes
					// 2. Strings, objects and arrays pass as text.
					args[i] = JSONObject.NULL.equals(v) ? null
							: v instanceof Boolean ? FREObject.newObject((Boolean) v)
							: v instanceof Number ? FREObject.newObject(((Number) v).intValue())
							: FREObject.newObject(v.toString());
				}
				// The name must be registered in the context's function map; otherwise get returns
				// null and the step fails.
				FREObject result = functions.get(step[0]).call(context, args);
				System.out.println(step[0] + " -> " + result);
			}
			// Every step, whatever its kind, gets 50 ms for posted work and background threads
			// before its outcome is printed.
			runFor(50);
			printOutcome();
		}
	}

	/** Lets time pass while the main looper runs: threads, callbacks and due alarms finish. */
	private void runFor(long ms) throws InterruptedException {
		// Waits by wall-clock time rather than Robolectric's clock, so real background threads
		// run, and alarms whose trigger time has passed are fired by hand.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		long end = System.currentTimeMillis() + ms;
		// A do-while loop, so even a zero wait idles the looper and checks the alarms once.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				if (alarm.triggerAtTime <= System.currentTimeMillis()) {
					System.out.println("alarm fired");
					alarms.fireAlarm(alarm);
				}
			}
			// The sleep gives other threads real time between idles.
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// A last idle runs anything posted during the final pass, such as work from an alarm fired
		// just before the end.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setForeground(boolean foreground) {
		// Replaces the process list with a single entry for this pid, which isRunning matches;
		// only the importance differs between foreground and background.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), new String[] { app.getPackageName() });
		info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The player taps the latest notification: its intent starts the runtime's activity anew. */
	private void openLatestNotification() {
		Notification latest = null;
		for (Notification n : notifications()) {
			// Picks the latest by when; on a tie the one later in the list wins. The step expects
			// at least one posted notification.
			latest = latest == null || n.when >= latest.when ? n : latest;
		}
		Intent intent = shadowOf(latest.contentIntent).getSavedIntent();
		// setup takes the new activity from creation to resumed and visible.
		Robolectric.buildActivity(AppEntry.class, intent).setup();
		System.out.println("opened " + intent);
	}

	private void printOutcome() {
		for (String[] event : context.takeStatusEvents()) {
			String level = event[1];
			// A stack trace from exception2String spans many lines, so only the first is printed,
			// with a count: a 4-line level prints its first line and "(+3 lines)".
			int lines = level.split("\n").length;
			System.out.println("event " + event[0] + " " + (lines > 1 ? level.split("\n")[0] + " (+" + (lines - 1) + " lines)" : level));
		}
		Intent started;
		// Each call takes the next recorded intent off the queue, so every started activity is
		// printed once.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + started.getAction() + " " + started.getData() + " "
					+ started.getType() + " " + started.getExtras());
		}
		for (Notification n : notifications()) {
			if (notificationsSeen.add(n)) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem log = logs.get(logsSeen);
			// Only the two SDK tags are echoed, but the index still moves past every entry.
			if (log.tag.equals("UCGameSDK") || log.tag.equals("NGPush_inner")) {
				System.out.println("log " + log.tag + ": " + log.msg);
			}
		}
	}

	private void printScreen() {
		AppEntry activity = (AppEntry) AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
		// Prints the content view tree, then the latest alert dialog if it is still showing, then
		// the window's full-screen flag and system UI bits.
		printView(activity.findViewById(android.R.id.content), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		int flags = activity.getWindow().getAttributes().flags;
		System.out.println("window: FLAG_FULLSCREEN=" + ((flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
				+ " systemUiVisibility=0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
	}

	private void printView(View view, String indent) {
		String line = indent + view.getClass().getSimpleName();
		if (view instanceof WebView) {
			// A WebView here must have margin layout params, or this cast throws.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			line += " url=" + ((WebView) view).getUrl() + " margins=" + lp.leftMargin + "," + lp.topMargin + ","
					+ lp.rightMargin + "," + lp.bottomMargin;
		}
		System.out.println(line);
		// A WebView's own children are not walked.
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printView(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
