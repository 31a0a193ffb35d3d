/*
 * Result receiver that hands results to BaseActivity.onResult through a weak reference on the
 * given handler, ignoring results once the activity is collected or destroyed.
 */
package com.selravan.kids.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class BaseResultReceiver extends ResultReceiver {

	private WeakReference<BaseActivity> activity;
	
	public BaseResultReceiver(Handler handler, BaseActivity activity) {
		super(handler);
		this.activity = new WeakReference<BaseActivity>(activity);
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		BaseActivity a = activity.get();
		if(a != null && !a.destroyed) {
			a.onResult(resultCode, resultData);
		}
	}
	
}
