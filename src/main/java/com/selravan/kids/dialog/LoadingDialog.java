/*
 * Untitled loading spinner dialog that outside touches cannot cancel. Its view is inflated once
 * and reused, being detached from any earlier parent before it is returned. A cancel listener is
 * held in a static field that newInstance resets; onActivityCreated attaches it to the dialog only
 * when it is non-null.
 */
package com.selravan.kids.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bbtree.watch.selravan.R;

public class LoadingDialog extends BaseDialogFragment {

	private View loadingView;
	/**
	 * Static, so it is shared by every instance; newInstance clears it, so a listener set before
	 * that call is dropped.
	 */
	private static DialogInterface.OnCancelListener cancelListener;
	

	public static LoadingDialog newInstance() {
		cancelListener = null;
		return new LoadingDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(cancelListener !=null){
			getDialog().setOnCancelListener(cancelListener);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE,R.style.loading_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the view requires removing it from its old parent, since a view can have only
		// one parent at a time.
		if (null != loadingView) {
			ViewGroup mViewGroup = (ViewGroup) loadingView.getParent();
			if (null != mViewGroup) {
				mViewGroup.removeView(loadingView);
			}
		} else {
			loadingView = inflater.inflate(R.layout.dialog_loading, container,
					false);
		}

		// Any failure while styling the spinner is swallowed, and the plain layout is shown
		// instead.
		try{
			ProgressBar pb = (ProgressBar) loadingView.findViewById(R.id.loading_bar);
			pb.setBackgroundResource(R.drawable.progress_loading_bg);

			pb.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bbtreeloading));
		}catch(Throwable t){

		}

		return loadingView;
	}
}
