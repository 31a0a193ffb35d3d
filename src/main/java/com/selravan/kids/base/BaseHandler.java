/*
 * Handler that forwards each message to BaseActivity.onMessage through a weak reference, dropping
 * messages once the activity is collected or destroyed.
 */
package com.selravan.kids.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {

	private WeakReference<BaseActivity> activity;
	
	public BaseHandler(BaseActivity activity) {
		this.activity = new WeakReference<BaseActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		BaseActivity act = activity.get();
		if(act != null && !act.destroyed) {
			act.onMessage(msg);
		}
	}
	
}
