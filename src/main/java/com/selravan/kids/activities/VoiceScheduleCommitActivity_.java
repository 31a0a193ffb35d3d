/*
 * Binds the screen that shows a voice schedule before it is sent to the watch. init_ registers for
 * view changes and copies the terminal and voiceSchedule extras into inherited fields before
 * super.onCreate, so the parent's onCreate already sees them. Then activity_voice_schedule_commit
 * is set. onViewChanged binds the text fields and send button, wires the send, back, content and
 * date-time clicks, and runs init_() last. setIntent reloads the extras from the new intent.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.network.socket.response.TerminallistResult;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleCommitActivity_ extends VoiceScheduleCommitActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_voice_schedule_commit);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras load before super.onCreate runs, so the parent's onCreate and the later init_()
        // both see terminal and voiceSchedule.
        loadExtras();
    }

    private void loadExtras() {
        // When the extras are null or a key is absent, the field keeps its earlier value. After
        // setIntent, an intent without "voiceSchedule" therefore leaves the old schedule in place.
        // A stored object of another class throws ClassCastException on the cast.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("terminal")) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable("terminal"));
            }
            if (extras_.containsKey("voiceSchedule")) {
                voiceSchedule = ((VoiceSchedule) extras_.getParcelable("voiceSchedule"));
            }
        }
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
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Replaces the extras-backed fields from the new intent. setIntent alone neither rebinds
        // the views nor calls init_().
        loadExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the Back key is routed to onBackPressed here, once per press.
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
        terminalNameText = (TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv);
        dateTimeText = (TextView) hasViews.findViewById(R.id.date_time_tv);
        sendButton = (Button) hasViews.findViewById(R.id.send_to_watch_btn);
        contentText = (TextView) hasViews.findViewById(R.id.content_tv);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.onSendClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        VoiceScheduleCommitActivity_.this.onBackClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.voice_schedule_content_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        VoiceScheduleCommitActivity_.this.onContentClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.voice_schedule_datetime_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        VoiceScheduleCommitActivity_.this.onDateTimeClick();
                    }

                });
            }
        }
        // init_() runs after the views are bound, and by then terminal and voiceSchedule have
        // already been loaded.
        init_();
    }

}
