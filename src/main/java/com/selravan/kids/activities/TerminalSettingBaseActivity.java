/*
 * Runs the settings screen for one watch. init loads the terminal, its config and its user info
 * from local loaders and hands the config to the shared AccountManager; updateView then shows or
 * hides each feature row and divider from the AccountManager flags. Taps either open a feature
 * screen with the terminal, or confirm and send shutdown, reset, search or clear requests through
 * TerminalPresenter as SocketRequests built from the UserSession key and id. Monitoring runs
 * through SetMonitorRunnable, which is given the handler, and onMessage turns the handler's
 * message codes into progress-dialog changes or a phone call. EventBus StringMessages reload data,
 * refresh the header, close the screen or drop owner rights, and the registration made in init is
 * undone in onDestroy.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.BaseHandler;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.manager.AccountManager;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SetMonitorRunnable;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.ResetParams;
import com.selravan.kids.network.socket.request.ResetWatchParams;
import com.selravan.kids.network.socket.request.SearchParams;
import com.selravan.kids.network.socket.request.SetMonitorParams;
import com.selravan.kids.network.socket.request.ShutDownParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarHelper;
import com.selravan.kids.view.dialog.ConfirmDialog;
import com.selravan.kids.listener.ConfirmListener;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.view.dialog.ProgressDialog;
import com.selravan.kids.view.dialog.ShutDownDialog;

import common.util.NameSpanUtil;
import common.util.NetworkUtil;
import common.util.ToastUtil;
import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_terminal_setting)
public class TerminalSettingBaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two mode values are only passed to countFeatures. Passing MODE_BILL leaves the bill
     * feature out of the count; any other mode includes it.
     */
    private static int MODE_BILL = 1;
    private static int MODE_ALARM = 2;

    // Counts the enabled features; the bill feature is only counted outside MODE_BILL.
    private int countFeatures(int mode) {
        // Example: fencing on, voice remind on, silence shown and bill supported gives 3 for
        // MODE_BILL (bill skipped) and 4 for MODE_ALARM. updateView uses 3 as the threshold in
        // both places.
        int count = 0;
        if (accountManager.supportsFencing()) count++;
        if (accountManager.supportsVoiceRemind()) count++;
        if (!accountManager.isSilenceHidden()) count++;
        if (mode != MODE_BILL && accountManager.supportsCheckBill()) count++;
        return count;
    }

    @ViewById(R.id.m_manage_remote_off_tv)
    TextView remoteOffTv;
    @ViewById(R.id.m_manage_remote_reboot_tv)
    TextView remoteRebootTv;
    @ViewById(R.id.m_manage_track_tv)
    TextView trackTv;
    @ViewById(R.id.m_manage_location_mode_tv)
    TextView locationModeTv;
    @ViewById(R.id.m_manage_bill_tv)
    TextView billTv;
    @ViewById(R.id.set_title_bar_right_iv)
    ImageView titleRightImage;
    @ViewById(R.id.m_manage_volume_tv)
    TextView volumeTv;


    /**
     * Fills the name-based labels and both watch number fields from one user-info record. It runs
     * from updateView and again from the "3" event handler.
     */
    private void showUserInfo(QueryUserTerminalInfoResult.Data info) {
        bindNames(info.name);
        numberTv.setText(info.mobile);
        numberTv2.setText(info.mobile2);
    }

    private void bindNames(String name) {
        // nameTv, locationModeTv, billTv, volumeTv and alarmNameTv get the name inserted into a
        // fixed string by NameSpanUtil.setText. The three command labels below use setSpanText
        // with separate begin and end strings.
        NameSpanUtil.setText(TerminalSettingBaseActivity.this, nameTv, name, getString(R.string.t_m_watch_info));
        // The span range passed is 2 to name.length() + 2, so for the name "Ana" it is 2..5. The
        // range assumes the name starts at offset 2 of the built text. A null name throws here, at
        // name.length().
        NameSpanUtil.setSpanText(TerminalSettingBaseActivity.this, remoteOffTv, name, getString(R.string.t_m_off_begin), getString(R.string.t_m_off_end), 2, name.length() + 2);
        NameSpanUtil.setSpanText(TerminalSettingBaseActivity.this, remoteRebootTv, name, getString(R.string.t_m_reboot_begin), getString(R.string.t_m_reboot_end), 2, name.length() + 2);
        NameSpanUtil.setSpanText(TerminalSettingBaseActivity.this, trackTv, name, getString(R.string.t_m_track_begin), getString(R.string.t_m_track_end), 2, name.length() + 2);
        NameSpanUtil.setText(TerminalSettingBaseActivity.this, locationModeTv, name, getString(R.string.t_m_location_mode));
        NameSpanUtil.setText(TerminalSettingBaseActivity.this, billTv, name, getString(R.string.t_m_bill));
        NameSpanUtil.setText(TerminalSettingBaseActivity.this, volumeTv, name, getString(R.string.t_m_volume));
        NameSpanUtil.setText(TerminalSettingBaseActivity.this, alarmNameTv, name, getString(R.string.t_m_alarm));
    }

    /**
     * Reloads the config from storage on every call, so a change saved by a child screen shows up
     * once this screen resumes or gets event "3". terminalConfig and the AccountManager config
     * come from two separate loads of the same terminal id.
     */
    private void loadTerminal() {
        accountManager = AccountManager.getInstance();
        terminalConfig = new TerminalConfigLoader(terminal.terminalid).load();
        accountManager.setConfig(new TerminalConfigLoader(terminal.terminalid).load());
        // updateView reads userTerminalInfo and terminal, so both must already be set by init
        // before this runs.
        updateView();
    }

    /**
     * Recomputes the visibility of every optional control from the AccountManager flags, so it can
     * run again after any config reload. Rows that depend on each other (bill, alarm, dividers)
     * are decided from counts and pairs of flags, not one flag each.
     */
    private void updateView() {
        Bitmap bitmap = AvatarHelper.getAvatar(this, terminal.terminalid, terminal.userterminalid, userTerminalInfo.gender);
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.manage_title));
        iconIv.setImageBitmap(bitmap);
        nameTv.setText(userTerminalInfo.name);
        showUserInfo(userTerminalInfo);

        // Compares two fixed server addresses
        if (!"203.0.113.1".equals("203.0.113.2")) {
            if (accountManager.supportsFencing()) {
                fencingBtn.setVisibility(View.VISIBLE);
            } else {
                fencingBtn.setVisibility(View.GONE);
            }
        } else {
            fencingBtn.setVisibility(View.VISIBLE);
        }

        if (accountManager.supportsVoiceRemind()) {
            remindBtn.setVisibility(View.VISIBLE);
        } else {
            remindBtn.setVisibility(View.GONE);
        }

        if (accountManager.isSilenceHidden()) {
            silenceBtn.setVisibility(View.GONE);
        } else {
            silenceBtn.setVisibility(View.VISIBLE);
        }

        // With fewer than 3 other features, the bill entry is the compact button. Otherwise it
        // becomes a full row with its separator line. Example: fencing and voice remind on,
        // silence hidden gives 2, so the button is used.
        if (accountManager.supportsCheckBill()) {
            if (countFeatures(MODE_BILL) < 3) {
                checkBillBtn.setVisibility(View.VISIBLE);
                checkBillRl.setVisibility(View.GONE);
                searchLocLine.setVisibility(View.GONE);
            } else {
                checkBillBtn.setVisibility(View.GONE);
                checkBillRl.setVisibility(View.VISIBLE);
                searchLocLine.setVisibility(View.VISIBLE);
            }
        } else {
            checkBillBtn.setVisibility(View.GONE);
            checkBillRl.setVisibility(View.GONE);
            searchLocLine.setVisibility(View.GONE);
        }

        // The alarm entry follows the same pattern, but its count includes the bill feature. With
        // 3 or more features it is a row; with fewer it is the compact alarm view.
        if (!accountManager.supportsAlarm()) {
            alarmRl.setVisibility(View.GONE);
            alarmView.setVisibility(View.GONE);
        } else {
            if (countFeatures(MODE_ALARM) >= 3) {
                alarmRl.setVisibility(View.VISIBLE);
                alarmView.setVisibility(View.GONE);
            } else {
                alarmRl.setVisibility(View.GONE);
                alarmView.setVisibility(View.VISIBLE);
            }
        }

        // Both of the first two branches show the row, so the row is visible exactly when
        // supportsVolume is true, whatever isSearchHidden returns.
        if ((accountManager.supportsVolume()) && accountManager.isSearchHidden()) {
            volumeRl.setVisibility(View.VISIBLE);
        } else if (accountManager.supportsVolume() && !accountManager.isSearchHidden()) {
            volumeRl.setVisibility(View.VISIBLE);
        } else {
            volumeRl.setVisibility(View.GONE);
        }

        if (accountManager.supportsLocationMode()) {
            // The row also needs a stored workmode that is non-empty and not equal to the literal
            // "0@0". A config without a workmode keeps the row hidden even when the feature is
            // supported.
            if (!TextUtils.isEmpty(terminalConfig.workmode) && !"0@0".equals(terminalConfig.workmode)) {
                locationModeRl.setVisibility(View.VISIBLE);
            } else {
                locationModeRl.setVisibility(View.GONE);
            }
        } else {
            locationModeRl.setVisibility(View.GONE);
        }

        // The search row is shown only when search is not hidden and is supported. Hidden search
        // always wins.
        if (accountManager.isSearchHidden()) {
            searchRl.setVisibility(View.GONE);
        } else {
            if (!accountManager.isSearchHidden() && accountManager.supportsSearch()) {
                searchRl.setVisibility(View.VISIBLE);
            } else {
                searchRl.setVisibility(View.GONE);
            }
        }

        if (accountManager.supportsPowerReset()) {
            powerResetRl.setVisibility(View.VISIBLE);
        } else {
            powerResetRl.setVisibility(View.GONE);
        }

        if (accountManager.supportsAlarm() && accountManager.supportsVolume() && countFeatures(MODE_ALARM) >= 3) {
            alarmVolumeView.setVisibility(View.VISIBLE);
        } else {
            alarmVolumeView.setVisibility(View.GONE);
        }

        // Tracing the four branches: poweroffTrackDivideView is visible exactly when power reset
        // is supported, and powerResetTrackDivide exactly when search is supported.
        if (accountManager.supportsPowerReset() && accountManager.supportsSearch()) {
            poweroffTrackDivideView.setVisibility(View.VISIBLE);
            powerResetTrackDivide.setVisibility(View.VISIBLE);
        } else if (accountManager.supportsPowerReset() && !accountManager.supportsSearch()) {
            powerResetTrackDivide.setVisibility(View.GONE);
            poweroffTrackDivideView.setVisibility(View.VISIBLE);
        } else if (!accountManager.supportsPowerReset() && accountManager.supportsSearch()) {
            powerResetTrackDivide.setVisibility(View.VISIBLE);
            poweroffTrackDivideView.setVisibility(View.GONE);
        } else {
            poweroffTrackDivideView.setVisibility(View.GONE);
            powerResetTrackDivide.setVisibility(View.GONE);
        }

        // The line is hidden only when neither alarm nor volume is supported. One of the two is
        // enough to keep it visible.
        if (!accountManager.supportsAlarm() && !accountManager.supportsVolume()) {
            locWatchLine.setVisibility(View.GONE);
        } else {
            locWatchLine.setVisibility(View.VISIBLE);
        }
    }

    // True only outside China and for one fixed build channel
    private boolean isUnsupportedRegion() {
        // Locale.getDefault().getCountry() can be an empty string, which is upper-cased and fails
        // the "CN" comparison.
        String country = Locale.getDefault().getCountry();
        String upperCountry = country.toUpperCase(Locale.getDefault());

        return (!(upperCountry.equals("CN")) && ("Alpha-Alpha+".equals("BETA-KIDS")));
    }

    @ViewById(R.id.checkbill_btn)
    android.widget.Button checkBillBtn;

    @ViewById(R.id.silence_btn)
    android.widget.Button silenceBtn;

    @ViewById(R.id.alarm_btn)
    android.view.View alarmView;

    @ViewById(R.id.location_mode_rl)
    android.widget.RelativeLayout locationModeRl;
    @ViewById(R.id.volume_rl)
    android.widget.RelativeLayout volumeRl;
    @ViewById(R.id.alarm_rl)
    android.widget.RelativeLayout alarmRl;
    @ViewById(R.id.search_rl)
    android.widget.RelativeLayout searchRl;

    @ViewById(R.id.fencing_btn)
    android.widget.Button fencingBtn;


    @ViewById(R.id.icon_iv)
    android.widget.ImageView iconIv;

    @ViewById(R.id.name_tv)
    android.widget.TextView nameTv;

    @ViewById(R.id.number_tv)
    android.widget.TextView numberTv;

    @ViewById(R.id.title_bar_terminal_icon_iv)
    android.widget.ImageView titleBarTerminalIconIv;

    @ViewById(R.id.title_bar_terminal_name_tv)
    android.widget.TextView titleBarTerminalNameTv;
    @ViewById(R.id.alarm_name_tv)
    android.widget.TextView alarmNameTv;

    @ViewById(R.id.title_bar_title_tv)
    android.widget.TextView titleBarTitleTv;

    @ViewById(R.id.number_tv2)
    android.widget.TextView numberTv2;

    @ViewById(R.id.poweroff_track_devide_view)
    android.view.View poweroffTrackDivideView;

    @ViewById(R.id.alarm_volume_view)
    android.view.View alarmVolumeView;

    @ViewById(R.id.power_reset_track_divide)
    android.view.View powerResetTrackDivide;

    @ViewById(R.id.loc_watch_line)
    android.view.View locWatchLine;

    @ViewById(R.id.search_loc_line)
    View searchLocLine;

    @ViewById(R.id.power_reset_rl)
    android.view.View powerResetRl;

    @ViewById(R.id.remind_btn)
    android.widget.Button remindBtn;

    @ViewById(R.id.check_bill_rl)
    android.widget.RelativeLayout checkBillRl;

    /**
     * Set by startMonitor and cleared by onMessage. The null checks in onMessage make a late or
     * repeated message harmless once the dialog is gone.
     */
    private ProgressDialog progressDialog;

    private AccountManager accountManager;
    UserTerminalInfoLoader userTerminalInfoLoader;
    /**
     * Replaced on the "3" event. updateView, refreshHeader and the dialogs read the name, gender
     * and mobile from whichever record is current.
     */
    private QueryUserTerminalInfoResult.Data userTerminalInfo;
    /**
     * Read by the shutdown flow (schpower) and by the popup (monitor). It is refreshed by
     * loadTerminal.
     */
    private TerminalConfigResult.Data terminalConfig;

    /**
     * isowner == 1 gates shutdown, reset, clearing and the monitor popup entry. The "9" event sets
     * it to 0 in place.
     */
    private TerminallistResult.Terminal terminal;
    private UserSession userSession;
    TerminalPresenter terminalPresenter;
    /**
     * Replaced on each menu open. The previous window is not kept, so only the last one opened is
     * dismissed by the popup rows and onDestroy.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once and reused, so visibility and listener changes made on one menu open remain on
     * later opens.
     */
    private View popupView;

    /**
     * Passed to SetMonitorRunnable, and used by onMessage to post the delayed code 100 that closes
     * the progress dialog.
     */
    BaseHandler handler = new BaseHandler(this);


    @AfterViews
    void init() {
        // Every later step uses this terminal's terminalid or userterminalid, so it must be set
        // first.
        terminal = getTerminal();
        userSession = new UserSession();
        // loadTerminal reloads this field with the AccountManager config; the shutdown and popup
        // checks read it.
        terminalConfig = new TerminalConfigLoader(terminal.terminalid).load();
        accountManager = AccountManager.getInstance();
        accountManager.setConfig(new TerminalConfigLoader(terminal.terminalid).load());
        userTerminalInfoLoader = new UserTerminalInfoLoader(terminal.userterminalid);
        userTerminalInfo = userTerminalInfoLoader.load();
        terminalPresenter = new TerminalPresenter();
        setTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.t_m_manage_title));
        // The isRegistered check stops a second register call if init runs again while still
        // registered. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Views are already bound when an @AfterViews method runs, so updateView can touch them
        // here.
        updateView();
        // The watch's numbers open their own screen (one or two SIMs).
        View.OnClickListener onNumberClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityWithTerminal(FillWatchPhoneNumberActivity_.class, terminal);
            }
        };
        numberTv.setOnClickListener(onNumberClick);
        numberTv2.setOnClickListener(onNumberClick);
    }

    @Override
    protected void onMessage(Message msg) {
        // Codes used: 1 closes the progress dialog and dials the number in msg.obj (a String); 100
        // only closes the dialog. Codes 2 and 3 show a failure text, then post 100 two seconds
        // later, so the message stays readable before the dialog closes.
        switch (msg.what) {
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                dialPhone((String) msg.obj);
                break;
            case 100:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
            case 2:
                if (progressDialog != null) {
                    progressDialog.setMessage(R.string.monitor_failure);
                    handler.sendEmptyMessageDelayed(100, 2000);
                }
                break;
            case 3:
                if (progressDialog != null) {
                    progressDialog.setMessage(R.string.cannot_monitor_by_power_off);
                    handler.sendEmptyMessageDelayed(100, 2000);
                }
                break;

        }
    }

    @UiThread
    void refreshHeader() {
        // Marked @UiThread so it can be called from any thread and still touch views. It rebuilds
        // the avatar from the current gender and resets both titles.
        Bitmap bitmap = AvatarHelper.getAvatar(this, terminal.terminalid, terminal.userterminalid, userTerminalInfo.gender);
        iconIv.setImageBitmap(bitmap);
        titleBarTitleTv.setText(getString(R.string.manage_title));
        setTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.t_m_manage_title));
    }

    @Click(R.id.set_title_bar_right_iv)
    void onMoreClick() {
        // onMoreClick, unlike the onClick popup branch, does not decide the monitor row's
        // visibility. That row keeps whatever the layout or the last onClick set.
        if (popupView == null) {
            popupView = this.getLayoutInflater().inflate(R.layout.t_setting_pop1, null);
        }

        popupView.findViewById(R.id.pop_endcall_rl).setVisibility(View.GONE);
        popupView.findViewById(R.id.pop_reset_rl).setVisibility(View.VISIBLE);

        // Passing this sends row taps to onClick, whose pop_* cases dismiss the window first and
        // then act.
        popupView.findViewById(R.id.pop_monitor_rl).setOnClickListener(this);
        popupView.findViewById(R.id.pop_endcall_rl).setOnClickListener(this);
        popupView.findViewById(R.id.pop_reset_rl).setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Giving the PopupWindow a background drawable lets a touch outside it dismiss it,
        // together with the focusable true passed above.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(titleRightImage);
    }

    @Click(R.id.pop_endcall_rl)
    void onEndCallClick() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        showEndCallDialog();
    }

    @Click(R.id.pop_reset_rl)
    void onResetClick() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        showClearDialog();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Click(R.id.terminal_info_rl)
    void onTerminalInfoClick() {
        openActivityWithTerminal(TerminalInfoActivity_.class, terminal);
    }

    @Click(R.id.remind_btn)
    void onVoiceScheduleClick() {
        // When isUnsupportedRegion returns true, the prompt only informs the user: both callbacks
        // are empty and nothing opens. Otherwise the voice schedule screen opens.
        if (isUnsupportedRegion()) {
            new PromptDialog(this, getString(R.string.clear_notice), getString(R.string.function_not_support), new ConfirmListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            openActivityWithTerminal(VoiceScheduleActivity_.class, terminal);
        }
    }

    @Click(R.id.fencing_btn)
    void onFencingClick() {
        openActivityWithTerminal(FencingActivity.class, terminal);
    }

    @Click(R.id.power_off_rl)
    void onShutDownClick() {
        // Non-owners get only a toast, and no request is built.
        if (terminal.isowner != 1) {
            ToastUtil.show(getApplicationContext(), R.string.only_admin_can_shutdown);
        } else {
            // schpower 2 selects the dialog that offers both an immediate and a timed shutdown.
            // Any other value gets a plain confirm that only shuts down now. The timed variant
            // passes the chosen time string as a fourth constructor argument.
            if (terminalConfig.schpower == 2) {
                new ShutDownDialog(this, userTerminalInfo.name, new ShutDownDialog.ShutDownListener() {
                    @Override
                    public void onShutDownNow() {
                        ShutDownParams shutDownParams = new ShutDownParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid);
                        // The SocketRequest has a null listener, so the result is not handled in
                        // this activity.
                        terminalPresenter.loadDataFromServer(new SocketRequest(shutDownParams, null));
                    }

                    @Override
                    public void onShutDownAt(String time) {
                        ShutDownParams shutDownParams = new ShutDownParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, time);
                        terminalPresenter.loadDataFromServer(new SocketRequest(shutDownParams, null));
                    }
                }).show();
            } else {
                new ConfirmDialog(this, getString(R.string.power_off), getString(R.string.send_power_off_command), userTerminalInfo.name, getString(R.string.power_off), getString(R.string.cancel), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ShutDownParams shutDownParams = new ShutDownParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid);
                        terminalPresenter.loadDataFromServer(new SocketRequest(shutDownParams, null));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        }
    }

    @Click(R.id.power_reset_rl)
    void onResetWatchClick() {
        if (terminal.isowner != 1) {
            ToastUtil.show(getApplicationContext(), R.string.only_admin_can_reset);
        } else {
            // Reset is two steps: owner check, then one confirmation. The request is sent without
            // a result listener.
            new ConfirmDialog(this, getString(R.string.manager_power_reset), getString(R.string.reset_watch_help), userTerminalInfo.name, getString(R.string.reset_watch), getString(R.string.cancel), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    ResetWatchParams resetWatchParams = new ResetWatchParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid);
                    terminalPresenter.loadDataFromServer(new SocketRequest(resetWatchParams, null));
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    @Click(R.id.search_rl)
    void onSearchClick() {
        // Unlike shutdown and reset, search is open to any user, not only the owner.
        new ConfirmDialog(this, getString(R.string.search_terminal), getString(R.string.search_watch_help), userTerminalInfo.name, getString(R.string.search_watch), getString(R.string.cancel), new ConfirmListener() {
            @Override
            public void onConfirm() {
                SearchParams searchParams = new SearchParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid);
                terminalPresenter.loadDataFromServer(new SocketRequest(searchParams, null));
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Click({R.id.checkbill_btn, R.id.check_bill_rl})
    void onCheckBillClick() {
        openActivityWithTerminal(CheckBillSettingActivity_.class, terminal);
    }

    void startMonitor() {
        // The params carry the phone number from UserSession, along with the user key, user id and
        // terminal id.
        SetMonitorParams params = new SetMonitorParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, userSession.getPhoneNumber());
        if (NetworkUtil.isConnected(this)) {
            // The dialog is stored in the field before the runnable starts, so a reply message
            // from the handler always finds it to update or dismiss.
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            NetworkUtil.execute(new SetMonitorRunnable(handler, params, userTerminalInfo));
        } else
            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
    }

    @Click(R.id.silence_btn)
    void onSilenceClick() {
        openActivityWithTerminal(SilenceActivity.class, terminal);
    }


    @Override
    public void onClick(View v) {
        // Handles the title-bar menu button and the three popup rows, which onMoreClick and the
        // case below register with this listener.
        switch (v.getId()) {
            case R.id.title_bar_right_iv:
                if (popupView == null) {
                    popupView = this.getLayoutInflater().inflate(R.layout.t_setting_pop1,
                            null);
                }

                // The monitor entry is offered only when the config allows monitoring and the user
                // owns the watch.
                if (terminalConfig.monitor == 1 && terminal.isowner == 1) {
                    popupView.findViewById(R.id.pop_monitor_rl).setVisibility(View.VISIBLE);
                } else {
                    popupView.findViewById(R.id.pop_monitor_rl).setVisibility(View.GONE);
                }

                popupView.findViewById(R.id.pop_endcall_rl).setVisibility(View.GONE);
                popupView.findViewById(R.id.pop_reset_rl).setVisibility(View.VISIBLE);

                popupView.findViewById(R.id.pop_monitor_rl).setOnClickListener(this);
                popupView.findViewById(R.id.pop_endcall_rl).setOnClickListener(this);
                popupView.findViewById(R.id.pop_reset_rl).setOnClickListener(this);

                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                // The popup is anchored to the tapped view itself.
                popupWindow.showAsDropDown(v);
                break;
            case R.id.pop_monitor_rl:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                startMonitor();
                break;
            case R.id.pop_endcall_rl:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showEndCallDialog();
                break;
            case R.id.pop_reset_rl:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                showClearDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps an open window from outliving the activity.
        if (popupWindow != null) popupWindow.dismiss();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StringMessage e) {
        // "3" reloads the user info and the config, then falls through to "4" to redraw the avatar
        // and titles. "1" closes this screen; showClearDialog posts the same code, so every
        // registered screen closes after a successful clear.
        switch (e.msg) {
            case "3":
                userTerminalInfo = userTerminalInfoLoader.load();
                titleBarTerminalNameTv.setText(userTerminalInfo.name);
                nameTv.setText(userTerminalInfo.name);
                showUserInfo(userTerminalInfo);
                loadTerminal();
                // falls through to refresh the header
            case "4":
                refreshHeader();
                break;
            case "1":
                finish();
                break;
            case "9":
                // Only the in-memory terminal changes. After this, owner-only actions show their
                // toast, and the monitor entry stays hidden on the next onClick menu open.
                terminal.isowner = 0;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader is set only in init, so this skips the reload until init has loaded the
        // terminal and user info that updateView dereferences.
        if (userTerminalInfoLoader != null) {
            loadTerminal();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Relies on init having created terminalPresenter; init runs before the activity can reach
        // onStop.
        terminalPresenter.onStop();
    }

    void showEndCallDialog() {
        // Builds an SMS to the watch's mobile number with a fixed body and hands it to a messaging
        // app; no socket request is used.
        new ConfirmDialog(this, getString(R.string.end_call), getString(R.string.end_call_jjww), "停止", new ConfirmListener() {
            @Override
            public void onConfirm() {
                // Any exception while starting the intent, such as no app handling smsto, is
                // caught and ignored, so the dialog simply closes.
                try {
                    Uri uri = Uri.parse("smsto:" + userTerminalInfo.mobile);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.putExtra("sms_body", "挂断电话");
                    startActivity(it);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    void showClearDialog() {
        // Clearing needs the owner flag and then two separate confirmations before the ResetParams
        // request is sent.
        if (terminal.isowner != 1) {
            ToastUtil.show(getApplicationContext(), R.string.only_admin_can_clearup);
        } else {
            new ConfirmDialog(this, getString(R.string.one_key_clean), getString(R.string.clean_dialog_desc), getString(R.string.clean), new ConfirmListener() {
                @Override
                public void onConfirm() {
                    new ConfirmDialog(TerminalSettingBaseActivity.this, getString(R.string.one_key_clean), getString(R.string.clean_resure), new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            terminalPresenter.loadDataFromServer(new SocketRequest(new ResetParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new NetworkListener<BasicResult>() {
                                @Override
                                public void onSuccess(BasicResult basicResult) {
                                    // Only code 0 counts as success: it posts "1" on EventBus and
                                    // finishes this screen. Any other code leaves the screen open
                                    // without a message. A network error shows the no-connection
                                    // toast.
                                    if (basicResult.code == 0) {
                                        EventBus.getDefault().post(new StringMessage("1"));
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(com.android.volley.VolleyError error) {
                                    ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                                }
                            }));
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    @Click(R.id.location_mode_rl)
    void onLocationModeClick() {
        openActivityWithTerminal(LocationModeActivity.class, terminal);
    }

    @Click({R.id.alarm_rl, R.id.alarm_btn})
    void onAlarmClick() {
        openActivityWithTerminal(AlarmActivity.class, terminal);
    }

    @Click(R.id.volume_rl)
    void onVolumeClick() {
        openActivityWithTerminal(WatchVolumeActivity.class, terminal);
    }
}
