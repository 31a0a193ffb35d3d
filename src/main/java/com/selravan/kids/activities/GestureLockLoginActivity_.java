/*
 * Binds the gesture-unlock screen. onCreate registers this activity on its own
 * OnViewChangedNotifier while that notifier is current around the base onCreate, then inflates
 * activity_gesture_lock_login. The resulting onViewChanged stores the GestureLockView, the
 * try-count text and the error layout in inherited fields. It then routes clicks on the re-login
 * text to onReLoginClick and calls afterViews.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.view.gesturelock.GestureLockView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GestureLockLoginActivity_
    extends GestureLoginBaseActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate so registration lands on this
        // instance's notifier, and the previous one is restored before inflation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_gesture_lock_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Any later setContentView call rebinds the fields and calls afterViews again.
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
        gestureLockView = ((GestureLockView) hasViews.findViewById(R.id.gesture_glv));
        tryTimesText = ((TextView) hasViews.findViewById(R.id.try_times_tv));
        // A missing id leaves the field null without error.
        errorLayout = ((LinearLayout) hasViews.findViewById(R.id.input_error_gesture_lock_ll));
        {
            // The re-login text is looked up only to attach its handler and is not kept in a
            // field.
            View view = hasViews.findViewById(R.id.reLogin_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GestureLockLoginActivity_.this.onReLoginClick();
                    }

                }

                );
            }
        }
        // Runs after the fields are set and the re-login handler is attached.
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, Back calls onBackPressed once per press; the event still
        // reaches super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
