/*
 * Binds the gesture-lock settings screen. onCreate registers this activity on its own
 * OnViewChangedNotifier while that notifier is current around the base onCreate, then inflates
 * activity_gesture_control. That inflation fires onViewChanged, which fills the alarm check box
 * and three layout fields, attaches handlers for creating and changing a gesture, and finally
 * calls afterViews.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bbtree.watch.selravan.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GestureLockControlActivity_
    extends GestureControlBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ is what lets init_'s registration reach it; the
        // previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gesture_control);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Setting the content view again repeats all binding and afterViews.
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
        // The check box and gestureControlLayout are only stored; no listener is set on them here.
        alarmCheckBox = ((CheckBox) hasViews.findViewById(R.id.alarm_checkbox_switch));
        changeGestureLayout = ((LinearLayout) hasViews.findViewById(R.id.change_gesture_ll));
        createGestureLayout = ((RelativeLayout) hasViews.findViewById(R.id.create_gesture_lock_rl));
        gestureControlLayout = ((RelativeLayout) hasViews.findViewById(R.id.gesture_control_rl));
        // Handlers are attached only when the view exists, so a layout missing either id leaves
        // that row without a click handler.
        if (createGestureLayout!= null) {
            createGestureLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestureLockControlActivity_.this.onCreateGestureLockClick();
                }

            }

            );
        }
        if (changeGestureLayout!= null) {
            changeGestureLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestureLockControlActivity_.this.onChangeGestureClick();
                }

            }

            );
        }
        // Runs after both listeners are attached.
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, Back is forwarded to onBackPressed once per press, and
        // also passed to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
