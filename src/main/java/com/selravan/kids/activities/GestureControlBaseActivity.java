/*
 * Shows the gesture-lock switch and rows from GestureLockStore, refreshing them in onResume so a
 * pattern just made on GestureLockActivity_ shows on return. Flipping the switch writes the
 * enabled flag straight to the store.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.GestureLockStore;

/**
 * Gesture-lock settings: the switch turns the lock on or off; the create row shows while no
 * pattern exists, the change row once one does. Both rows open GestureLockActivity_.
 */
public class GestureControlBaseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	CheckBox alarmCheckBox;
	LinearLayout changeGestureLayout;
	RelativeLayout createGestureLayout;
	RelativeLayout gestureControlLayout;

	private GestureLockStore store;

	void afterViews() {
		// onResume reads the store, so afterViews must have run before it.
		store = new GestureLockStore();
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.gesture_title);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		alarmCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean hasPattern = store.getPattern() != null;
		createGestureLayout.setVisibility(hasPattern ? View.GONE : View.VISIBLE);
		gestureControlLayout.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
		// The switch row and the change row appear only once a pattern exists; with none, the lock
		// cannot be switched on here.
		changeGestureLayout.setVisibility(hasPattern ? View.VISIBLE : View.GONE);
		// setChecked fires onCheckedChanged when the state differs, which writes the same value
		// back to the store.
		alarmCheckBox.setChecked(store.isEnabled());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		store.setEnabled(isChecked);
	}

	void onCreateGestureLockClick() {
		openActivity(GestureLockActivity_.class);
	}

	/**
	 * Creating and changing open the same screen, which asks for a new pattern twice either way.
	 */
	void onChangeGestureClick() {
		openActivity(GestureLockActivity_.class);
	}
}
