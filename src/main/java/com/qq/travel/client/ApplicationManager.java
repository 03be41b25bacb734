/*
 * Keeps one shared instance, created on first use, whose stack holds activities in the order they
 * were added. AppExit pops from the top, so the most recently added activity finishes first.
 */
package com.qq.travel.client;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities, so the app can close them all when it exits.
 */
public class ApplicationManager {
	private static ApplicationManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static ApplicationManager getAppManager() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so each activity is stored at most once and one remove clears
		// it.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Forgets the activity and finishes it if it is still open. */
	public void finishActivity(Activity activity) {
		// remove returns false for an activity that was never stored, so only tracked,
		// still-running activities are finished here.
		if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every open activity. */
	public void AppExit() {
		while (!activities.isEmpty()) {
			activities.pop().finish();
		}
	}
}
