/*
 * Keeps a single, lazily created stack of open activities for the whole process. Activities are
 * pushed in and removed by identity, so the most recently pushed one that is still present counts
 * as current.
 */
package com.lantebex.app.helper;

import android.app.Activity;

import java.util.Stack;

/**
 * 当前打开的Activity栈
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void removeActivity(Activity activity) {
		// Removes the matching instance from anywhere in the stack, not only from the top; an
		// activity that is not in the stack is ignored.
		activityStack.remove(activity);
	}

	public Activity currentActivity() {
		// Returns null instead of throwing EmptyStackException when no activity is open.
		return activityStack.isEmpty() ? null : activityStack.peek();
	}

	public boolean hasActivity() {
		return !activityStack.isEmpty();
	}
}
