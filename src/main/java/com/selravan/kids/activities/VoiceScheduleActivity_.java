/*
 * Attaches the voice schedule list screen to activity_voice_schedule. onCreate makes this
 * activity's OnViewChangedNotifier current around super.onCreate and then sets the layout. Each
 * setContentView overload notifies that notifier, so onViewChanged runs. onViewChanged fills the
 * root, background, RecyclerView, hold-to-speak button and title-image fields, wires the back and
 * title-right clicks, then calls init_().
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.view.HoldSpeakButton;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleActivity_ extends VoiceScheduleActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the fields are null during it; this call
        // binds them.
        setContentView(R.layout.activity_voice_schedule);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the Back key is sent to onBackPressed here, once per press.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rootView = hasViews.findViewById(R.id.root);
        backgroundView = hasViews.findViewById(R.id.bg_iv);
        // The casts require a RecyclerView and a HoldSpeakButton under these ids, or a
        // ClassCastException is thrown. rootView and backgroundView accept any View.
        scheduleList = (RecyclerView) hasViews.findViewById(R.id.recyclerView);
        addScheduleButton = (HoldSpeakButton) hasViews.findViewById(R.id.add_voice_schedule_btn);
        titleRightImage = (ImageView) hasViews.findViewById(R.id.title_bar_right_iv);
        {
            // The back image is looked up only to attach onBackClick; no field keeps it.
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        VoiceScheduleActivity_.this.onBackClick();
                    }

                });
            }
        }
        if (titleRightImage != null) {
            titleRightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VoiceScheduleActivity_.this.onTitleRightClick();
                }

            });
        }
        // Runs the parent's no-argument init_ after every field is bound, and again on each later
        // setContentView.
        init_();
    }

}
