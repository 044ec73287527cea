/*
 * Stand-in for the AIR runtime's AndroidActivityWrapper (host program, not available here): holds
 * the runtime's activity and reports its states, results and configuration changes to every
 * registered listener. The runtime's entry activity, AppEntry, feeds it.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {
	public enum ActivityState {
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	public interface StateChangeCallback {
		void onActivityStateChanged(ActivityState state);

		void onConfigurationChanged(Configuration config);
	}

	private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();

	private final List<StateChangeCallback> stateListeners = new CopyOnWriteArrayList<StateChangeCallback>();
	private final List<ActivityResultCallback> resultListeners = new CopyOnWriteArrayList<ActivityResultCallback>();
	private Activity activity;

	public static AndroidActivityWrapper GetAndroidActivityWrapper() {
		return wrapper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void addActivityStateChangeListner(StateChangeCallback listener) {
		stateListeners.add(listener);
	}

	public void removeActivityStateChangeListner(StateChangeCallback listener) {
		stateListeners.remove(listener);
	}

	public void addActivityResultListener(ActivityResultCallback listener) {
		resultListeners.add(listener);
	}

	public void removeActivityResultListener(ActivityResultCallback listener) {
		resultListeners.remove(listener);
	}

	// The runtime's side, called by AppEntry.

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void onStateChanged(ActivityState state) {
		for (StateChangeCallback listener : stateListeners) {
			listener.onActivityStateChanged(state);
		}
	}

	public void onConfigurationChanged(Configuration config) {
		for (StateChangeCallback listener : stateListeners) {
			listener.onConfigurationChanged(config);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityResultCallback listener : resultListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
