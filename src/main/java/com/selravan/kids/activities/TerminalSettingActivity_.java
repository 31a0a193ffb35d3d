/*
 * Binds the terminal settings screen to its layout and routes its clicks to the parent's handlers.
 * onCreate makes this activity's own OnViewChangedNotifier current while super.onCreate runs, then
 * sets activity_terminal_setting. Each setContentView overload tells that notifier, which calls
 * back onViewChanged. onViewChanged fills the inherited view fields, attaches click listeners that
 * forward to the parent's methods, and finishes with init(). refreshHeader is deferred through a
 * main-looper Handler, and onKeyDown adds Back-key handling only for SDK levels below 5.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass whose parent holds the view fields and handler methods; this class only fills
 * those fields and routes view events to them.
 */
public final class TerminalSettingActivity_ extends TerminalSettingBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while it is the current notifier during onCreate; calling
     * notifyViewChanged on it is what makes onViewChanged run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread calls
     * refreshHeader.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one and returns the notifier
        // it displaced, so the registration in init_ and any made during super.onCreate go to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while this activity's notifier is current, so the registration lands on
        // onViewChangedNotifier_ and not on whatever notifier was current before.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the displaced notifier, so registrations made elsewhere after onCreate do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the view fields are still null while it
        // runs. This call binds them and then runs init().
        setContentView(R.layout.activity_terminal_setting);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies the listeners. Replacing the layout therefore
        // rebinds all fields and listeners and runs init() again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Registers this activity with whichever notifier is current. In this class it is called only
     * from onCreate after replaceNotifier, so that notifier is onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same notify step as the int overload, so a view passed in directly also rebinds the
        // fields and reruns init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void refreshHeader() {
        // post always queues the Runnable, even when the caller is already on the main thread. The
        // method therefore returns before super.refreshHeader runs, and several calls each run
        // once, in the order they were posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches the parent's refreshHeader. An unqualified
                // refreshHeader() here would post again and never reach the parent.
                TerminalSettingActivity_.super.refreshHeader();
            }

        });
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the platform does not route the Back key to onBackPressed, so it is
        // called here. A repeat count of 0 stops a held key from firing it again. The event still
        // goes on to super.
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
        // Each lookup searches the current content view. An id missing from the layout leaves its
        // field null, and a view whose type differs from the cast throws ClassCastException.
        remoteOffTv = (TextView) hasViews.findViewById(R.id.m_manage_remote_off_tv);
        alarmRl = (RelativeLayout) hasViews.findViewById(R.id.alarm_rl);
        titleBarTitleTv = (TextView) hasViews.findViewById(R.id.title_bar_title_tv);
        billTv = (TextView) hasViews.findViewById(R.id.m_manage_bill_tv);
        volumeTv = (TextView) hasViews.findViewById(R.id.m_manage_volume_tv);
        locationModeRl = (RelativeLayout) hasViews.findViewById(R.id.location_mode_rl);
        numberTv = (TextView) hasViews.findViewById(R.id.number_tv);
        // powerResetTrackDivide, alarmView, alarmVolumeView, the line fields and powerResetRl are
        // stored as plain View with no cast, so any view type under those ids is accepted.
        powerResetTrackDivide = hasViews.findViewById(R.id.power_reset_track_divide);
        nameTv = (TextView) hasViews.findViewById(R.id.name_tv);
        locationModeTv = (TextView) hasViews.findViewById(R.id.m_manage_location_mode_tv);
        iconIv = (ImageView) hasViews.findViewById(R.id.icon_iv);
        trackTv = (TextView) hasViews.findViewById(R.id.m_manage_track_tv);
        remindBtn = (Button) hasViews.findViewById(R.id.remind_btn);
        checkBillBtn = (Button) hasViews.findViewById(R.id.checkbill_btn);
        volumeRl = (RelativeLayout) hasViews.findViewById(R.id.volume_rl);
        titleRightImage = (ImageView) hasViews.findViewById(R.id.set_title_bar_right_iv);
        alarmView = hasViews.findViewById(R.id.alarm_btn);
        fencingBtn = (Button) hasViews.findViewById(R.id.fencing_btn);
        alarmVolumeView = hasViews.findViewById(R.id.alarm_volume_view);
        searchLocLine = hasViews.findViewById(R.id.search_loc_line);
        searchRl = (RelativeLayout) hasViews.findViewById(R.id.search_rl);
        checkBillRl = (RelativeLayout) hasViews.findViewById(R.id.check_bill_rl);
        titleBarTerminalNameTv = (TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv);
        titleBarTerminalIconIv = (ImageView) hasViews.findViewById(R.id.title_bar_terminal_icon_iv);
        alarmNameTv = (TextView) hasViews.findViewById(R.id.alarm_name_tv);
        locWatchLine = hasViews.findViewById(R.id.loc_watch_line);
        silenceBtn = (Button) hasViews.findViewById(R.id.silence_btn);
        poweroffTrackDivideView = hasViews.findViewById(R.id.poweroff_track_devide_view);
        numberTv2 = (TextView) hasViews.findViewById(R.id.number_tv2);
        powerResetRl = hasViews.findViewById(R.id.power_reset_rl);
        remoteRebootTv = (TextView) hasViews.findViewById(R.id.m_manage_remote_reboot_tv);
        // alarmView and alarmRl both route to onAlarmClick, so a tap on either does the same work.
        // Each listener is set only if its view was found.
        if (alarmView != null) {
            alarmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }

            });
        }
        if (alarmRl != null) {
            alarmRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }

            });
        }
        {
            // Views needed only for their clicks are looked up into a block-local variable and
            // kept in no field.
            View view = hasViews.findViewById(R.id.pop_endcall_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onEndCallClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onBackClick();
                    }

                });
            }
        }
        // checkBillRl and checkBillBtn likewise share one handler, onCheckBillClick.
        if (checkBillRl != null) {
            checkBillRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }

            });
        }
        if (checkBillBtn != null) {
            checkBillBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }

            });
        }
        if (locationModeRl != null) {
            locationModeRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onLocationModeClick();
                }

            });
        }
        if (titleRightImage != null) {
            titleRightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onMoreClick();
                }

            });
        }
        if (volumeRl != null) {
            volumeRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onVolumeClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.power_off_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onShutDownClick();
                    }

                });
            }
        }
        if (remindBtn != null) {
            remindBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onVoiceScheduleClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.pop_reset_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onResetClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.terminal_info_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onTerminalInfoClick();
                    }

                });
            }
        }
        if (powerResetRl != null) {
            powerResetRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onResetWatchClick();
                }

            });
        }
        if (fencingBtn != null) {
            fencingBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onFencingClick();
                }

            });
        }
        if (searchRl != null) {
            searchRl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSearchClick();
                }

            });
        }
        if (silenceBtn != null) {
            silenceBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSilenceClick();
                }

            });
        }
        // init() runs last, after every field above is assigned and every listener attached, so it
        // can read the fields. A field can still be null when the layout lacks its id.
        init();
    }

}
