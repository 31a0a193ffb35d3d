/*
 * Binds the gesture-lock screen. onCreate registers this activity on its own OnViewChangedNotifier
 * while that notifier is current, runs the base onCreate, restores the previous notifier and
 * inflates activity_gesturelock. The inflation fires onViewChanged, which stores the
 * GestureLockView and message text in inherited fields and then calls afterViews. No click
 * handlers are attached.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.view.gesturelock.GestureLockView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GestureLockActivity_
    extends GestureLockBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is installed so the registration reaches it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gesturelock);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload rebinds both fields and calls afterViews again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either field is null if the layout lacks its id; afterViews runs regardless.
        gestureLockView = ((GestureLockView) hasViews.findViewById(R.id.gesture_glv));
        messageText = ((TextView) hasViews.findViewById(R.id.message_tv));
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a single press of Back calls onBackPressed. The event
        // still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
