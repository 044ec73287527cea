/*
 * Stand-in for the AIR runtime's FREContext (host program, not available here). The extension
 * fills getFunctions and dispose; the runtime gives its activity and queues the status events
 * for ActionScript. Events may come from any thread.
 */
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {
	private final LinkedBlockingQueue<String[]> statusEvents = new LinkedBlockingQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] { code, level });
	}

	/** Host side: takes the status events dispatched so far, oldest first, as {code, level}. */
	public List<String[]> takeStatusEvents() {
		List<String[]> events = new ArrayList<String[]>();
		statusEvents.drainTo(events);
		return events;
	}
}
