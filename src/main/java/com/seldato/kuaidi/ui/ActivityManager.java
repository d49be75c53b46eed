/*
 * Holds one process-wide list of live activities, filled and emptied by BaseActivity's lifecycle,
 * so that finishActivity can close every open screen of a given class.
 */
package com.seldato.kuaidi.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so one screen can close others by class.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Created lazily on the first call; synchronized so two threads cannot each create an
	 * instance.
	 */
	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishActivity(Class<?> cls) {
		// Loops over a copy so that removeActivity calls made during the loop do not disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class match: an instance of a subclass of cls is not finished.
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
}
