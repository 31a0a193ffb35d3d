/*
 * Tracks whether the dialog is showing through showDialog, dismissDialog and the framework's
 * onDismiss. Both the show and the dismiss commit without the state-loss check.
 */
package com.selravan.kids.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A DialogFragment that is shown and dismissed allowing state loss and knows whether it is
 * dismissed.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Starts true, because a dialog that has not been shown counts as dismissed.
	 */
	private boolean dismissed = true;

	public void showDialog(FragmentManager manager, String tag) {
		dismissed = false;
		// commitAllowingStateLoss does not throw after the activity has saved its state; the
		// dialog may then be lost on restore.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	public void dismissDialog() {
		dismissed = true;
		dismissAllowingStateLoss();
	}

	public boolean isDismissed() {
		return dismissed;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Also records dismissals by back press or outside touch, which do not go through
		// dismissDialog.
		dismissed = true;
	}
}
