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
 * Binds the views of the terminal settings layout to the inherited fields and sends their clicks
 * to the inherited handlers. The superclass declares every field and handler named here.
 */
public final class TerminalSettingActivity_ extends TerminalSettingActivity implements HasViews, OnViewChangedListener {

    /**
     * Each activity has its own notifier, so listeners registered while this activity is created
     * are notified only by this activity's layout changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread no matter which thread calls
     * deferSuperCall.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one, so listeners registered in init_ and in
        // super.onCreate attach here. The previous notifier is restored right after, so other
        // screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the view fields are still null while it
        // runs. This call binds them and then runs init_().
        setContentView(R.layout.activity_terminal_setting);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies the listeners. Replacing the layout therefore
        // rebinds all fields and listeners and runs init_() again.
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
    public void deferSuperCall() {
        // The superclass body runs later, after the current main-thread message finishes, not
        // inside this call.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                TerminalSettingActivity_.super.deferSuperCall();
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
        // called here. keyCode 4 is KEYCODE_BACK, and a repeat count of 0 stops a held key from
        // firing it again. The event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the current layout lacks, and the null checks below
        // then skip that listener. A view whose type does not match its cast throws
        // ClassCastException.
        remoteOffText = (TextView) hasViews.findViewById(R.id.m_manage_remote_off_tv);
        alarmLayout = (RelativeLayout) hasViews.findViewById(R.id.alarm_rl);
        titleText = (TextView) hasViews.findViewById(R.id.title_bar_title_tv);
        billText = (TextView) hasViews.findViewById(R.id.m_manage_bill_tv);
        volumeText = (TextView) hasViews.findViewById(R.id.m_manage_volume_tv);
        locationModeLayout = (RelativeLayout) hasViews.findViewById(R.id.location_mode_rl);
        numberText = (TextView) hasViews.findViewById(R.id.number_tv);
        powerResetDivider = hasViews.findViewById(R.id.power_reset_track_divide);
        nameText = (TextView) hasViews.findViewById(R.id.name_tv);
        locationModeText = (TextView) hasViews.findViewById(R.id.m_manage_location_mode_tv);
        iconImage = (ImageView) hasViews.findViewById(R.id.icon_iv);
        trackText = (TextView) hasViews.findViewById(R.id.m_manage_track_tv);
        remindButton = (Button) hasViews.findViewById(R.id.remind_btn);
        checkBillButton = (Button) hasViews.findViewById(R.id.checkbill_btn);
        volumeLayout = (RelativeLayout) hasViews.findViewById(R.id.volume_rl);
        titleRightImage = (ImageView) hasViews.findViewById(R.id.set_title_bar_right_iv);
        alarmButton = hasViews.findViewById(R.id.alarm_btn);
        fencingButton = (Button) hasViews.findViewById(R.id.fencing_btn);
        alarmVolumeView = hasViews.findViewById(R.id.alarm_volume_view);
        searchLocLine = hasViews.findViewById(R.id.search_loc_line);
        searchLayout = (RelativeLayout) hasViews.findViewById(R.id.search_rl);
        checkBillLayout = (RelativeLayout) hasViews.findViewById(R.id.check_bill_rl);
        titleTerminalNameText = (TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv);
        titleTerminalIcon = (ImageView) hasViews.findViewById(R.id.title_bar_terminal_icon_iv);
        alarmNameText = (TextView) hasViews.findViewById(R.id.alarm_name_tv);
        locWatchLine = hasViews.findViewById(R.id.loc_watch_line);
        silenceButton = (Button) hasViews.findViewById(R.id.silence_btn);
        powerOffTrackDivider = hasViews.findViewById(R.id.poweroff_track_devide_view);
        numberText2 = (TextView) hasViews.findViewById(R.id.number_tv2);
        powerResetLayout = hasViews.findViewById(R.id.power_reset_rl);
        remoteRebootText = (TextView) hasViews.findViewById(R.id.m_manage_remote_reboot_tv);
        // The alarm button and the alarm row both call onAlarmClick, so tapping either one has the
        // same effect.
        if (alarmButton != null) {
            alarmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }

            });
        }
        if (alarmLayout != null) {
            alarmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onAlarmClick();
                }

            });
        }
        {
            // Views that only need a click listener are looked up here and not kept in a field.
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
        // The check-bill row and its button both call onCheckBillClick.
        if (checkBillLayout != null) {
            checkBillLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }

            });
        }
        if (checkBillButton != null) {
            checkBillButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onCheckBillClick();
                }

            });
        }
        if (locationModeLayout != null) {
            locationModeLayout.setOnClickListener(new View.OnClickListener() {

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
                    TerminalSettingActivity_.this.onTitleRightClick();
                }

            });
        }
        if (volumeLayout != null) {
            volumeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onVolumeClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.shutdown_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onShutdownClick();
                    }

                });
            }
        }
        if (remindButton != null) {
            remindButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onRemindClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.pop_reset_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TerminalSettingActivity_.this.onPopResetClick();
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
        if (powerResetLayout != null) {
            powerResetLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onPowerResetClick();
                }

            });
        }
        if (fencingButton != null) {
            fencingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onFencingClick();
                }

            });
        }
        if (searchLayout != null) {
            searchLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSearchClick();
                }

            });
        }
        if (silenceButton != null) {
            silenceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.onSilenceClick();
                }

            });
        }
        // Runs only after every field and listener above is set. It runs again on each later
        // setContentView.
        init_();
    }

}
