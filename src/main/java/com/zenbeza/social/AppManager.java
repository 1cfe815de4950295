package com.zenbeza.social;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open activities; the base activities add themselves in onCreate and leave in onDestroy.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** Takes the activity off the stack (it is finishing already). */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes every open activity of the class. */
	public void finishActivity(Class<?> cls) {
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				found.add(activity);
			}
		}
		for (Activity activity : found) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public boolean existActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	public void finishAllActivity() {
		List<Activity> all = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : all) {
			activity.finish();
		}
	}

	/** Closes every screen and ends the process. */
	public void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
