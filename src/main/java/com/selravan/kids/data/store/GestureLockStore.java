/*
 * Wraps the "gesture_lock" SharedPreferences file. Every instance uses the same file, so a change
 * made through one is seen by all. isEnabled needs both the flag and a stored pattern, and clear
 * removes both.
 */
package com.selravan.kids.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravan.kids.component.MyApplication;

/**
 * The gesture-lock pattern and its on/off flag, kept in SharedPreferences. While the lock is on,
 * the app asks for the pattern at start.
 */
public class GestureLockStore {

	private final SharedPreferences prefs;

	public GestureLockStore() {
		// Needs MyApplication.onCreate to have run; before that getInstance() is null.
		prefs = MyApplication.getInstance().getSharedPreferences("gesture_lock", Context.MODE_PRIVATE);
	}

	public String getPattern() {
		return prefs.getString("pattern", null);
	}

	public void setPattern(String pattern) {
		// apply updates the in-memory preferences at once and writes to disk in the background.
		prefs.edit().putString("pattern", pattern).apply();
	}

	public boolean isEnabled() {
		// A flag set with no stored pattern still counts as off.
		return prefs.getBoolean("enabled", false) && getPattern() != null;
	}

	public void setEnabled(boolean enabled) {
		prefs.edit().putBoolean("enabled", enabled).apply();
	}

	public void clear() {
		// Removes both the pattern and the flag, so isEnabled is false afterwards.
		prefs.edit().clear().apply();
	}
}
