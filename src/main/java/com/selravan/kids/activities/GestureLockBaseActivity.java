/*
 * Keeps the first drawn pattern in memory only and compares the second one to it by string
 * equality.
 */
package com.selravan.kids.activities;

import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.GestureLockStore;
import com.selravan.kids.view.gesturelock.GestureLockView;

import common.util.ToastUtil;

/**
 * Creates or changes the gesture lock: the pattern is drawn twice and, when both match, stored and
 * switched on.
 */
public class GestureLockBaseActivity extends BaseActivity implements GestureLockView.OnGestureListener {

	GestureLockView gestureLockView;
	TextView messageText;

	private String firstPattern;

	void afterViews() {
		messageText.setText(R.string.gesture_draw_new);
		gestureLockView.setOnGestureListener(this);
	}

	@Override
	public void onGestureFinished(String pattern) {
		if (firstPattern == null) {
			// First draw: remembered only; nothing is saved yet.
			firstPattern = pattern;
			messageText.setText(R.string.gesture_draw_again);
		} else if (firstPattern.equals(pattern)) {
			GestureLockStore store = new GestureLockStore();
			// Saving also turns the lock on, even if the switch was off.
			store.setPattern(pattern);
			store.setEnabled(true);
			ToastUtil.show(this, R.string.gesture_set_done);
			finish();
		} else {
			// A mismatch drops the first pattern too, so the user starts over with two new draws.
			firstPattern = null;
			messageText.setText(R.string.gesture_not_same);
		}
	}
}
