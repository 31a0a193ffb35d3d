/*
 * Compares each drawn pattern with the one in GestureLockStore; a match simply finishes this
 * screen. The tries counter lives only in this instance, so a new instance starts again at five.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.GestureLockStore;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.view.gesturelock.GestureLockView;

/**
 * Asks for the gesture pattern at start while the lock is on. A wrong pattern counts down the
 * tries left; after the last one, or on "re-login", the session is cleared and login opens.
 */
public class GestureLoginBaseActivity extends BaseActivity implements GestureLockView.OnGestureListener {

	private static final int MAX_TRIES = 5;

	GestureLockView gestureLockView;
	TextView tryTimesText;
	LinearLayout errorLayout;

	private int triesLeft = MAX_TRIES;

	void afterViews() {
		errorLayout.setVisibility(View.GONE);
		gestureLockView.setOnGestureListener(this);
	}

	@Override
	public void onGestureFinished(String pattern) {
		if (pattern.equals(new GestureLockStore().getPattern())) {
			finish();
			return;
		}
		// Example: the first wrong pattern leaves 4 and shows 4; the fifth wrong one reaches 0 and
		// signs the user out.
		triesLeft--;
		if (triesLeft <= 0) {
			onReLoginClick();
			return;
		}
		errorLayout.setVisibility(View.VISIBLE);
		tryTimesText.setText(getString(R.string.gesture_try_times, triesLeft));
	}

	void onReLoginClick() {
		new UserSession().clear();
		// Clearing the lock store too means the next login is not asked for the old pattern.
		new GestureLockStore().clear();
		Intent intent = new Intent(this, LoginAct.class);
		// NEW_TASK with CLEAR_TASK drops every screen in the task, so back from login cannot reach
		// the signed-out screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back must not uncover the locked screens below.
		moveTaskToBack(true);
	}
}
