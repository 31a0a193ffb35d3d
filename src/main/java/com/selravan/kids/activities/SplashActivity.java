/*
 * Splash screen that decides when to leave for login or for the main screen. On first launch,
 * while the showguide preference is still set, checkNetworkThenLoad runs; otherwise
 * checkNetworkAndStart runs. With no network both show a dialog whose buttons finish the splash.
 * With a network both start an update check, a loading animation and the countdown, and they also
 * start the init service when a saved user key exists. Flags shared by the countdown ticks,
 * onResult and the update dialog decide when goNext, enterMain or enterLogin may actually leave.
 * Meanwhile a background thread looks up a device id and requests a secret key.
 */
package com.selravan.kids.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.BaseHandler;
import com.selravan.kids.base.BaseResultReceiver;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.view.dialog.UpdateDialog;
import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.AppUtils;
import net.torritra.utils.LogUtils;
import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.store.PreferenceStore;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.device.DeviceIdProvider;

import util.common.LoadingAnimator;
import util.common.ScreenUtil;

/**
 * 启动页界面功能：
 * 1、检测更新。
 * 2、进入主页。
 *
 */
@EActivity(R.layout.new_splash_activity)
public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    @ViewById(R.id.loading_iv)
    ImageView loadingIv;
    @ViewById(R.id.last_time_tv)
    TextView lastTimeTv;
    @ViewById(R.id.bottom_tv)
    TextView bottomTv;

    /**
     * Set when a saved user key exists. It is cleared when the countdown ends or message 2
     * arrives, and enterMain waits until it is false.
     */
    private boolean hasLocalAccount;
    /**
     * True while the init service has not reported back; onResult clears it.
     */
    private boolean initPending;
    private TerminalPresenter appPresenter;

    /**
     * 没有本地账号，跳转到登录界面
     */
    private boolean needLogin;

    /**
     * 检查更新后的状态记录，(在显示更新对话框时，应阻断继续访问的后续操作)
     */
    private boolean updateShowing;

    /**
     * Seconds left on the splash label, and each message 4 takes one off. Because the first tick
     * fires at once, a start of 3 reaches 0 on the third tick, about 2 s in.
     */
    private int countdownSeconds = 3;
    /**
     * Set by onResult, so a tick that reaches zero knows it may leave at once.
     */
    private boolean initFinished = false;
    /**
     * Starts true and is not reassigned in this class. So the countdown branches run, and the
     * delayed messages 1 and 2 serve only when it is false.
     */
    private boolean showCountdown = true;

    BaseHandler uiHandler = new BaseHandler(this);
    /**
     * A java.util.Timer cannot take new tasks once cancelled, so the countdown can run at most
     * once per activity.
     */
    Timer countdownTimer = new Timer("lastTime");

    @AfterViews
    void init() {
        bottomTv.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
        lastTimeTv.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
        context = this;
        // showguide defaults to true, so a fresh install takes the first branch.
        SharedPreferences p = getSharedPreferences("config", MODE_PRIVATE);
        boolean shouldShowGuide = p.getBoolean("showguide", true);
        if (shouldShowGuide) {//第一次进入应用
            checkNetworkThenLoad();
        } else {//不是第一次进入应用。

            checkNetworkAndStart(p);
        }
        if ("示例甲-示例甲".equals("DEMO-WATCH")
                ||
                "示例乙-示例乙".equals("DEMO-WATCH")) {
            bottomTv.setVisibility(View.GONE);
        }
        // The device id lookup starts whichever branch ran, even while a no-network dialog is
        // showing.
        fetchDeviceInfo();
    }

    private void checkNetworkAndStart(SharedPreferences p) {
        if (!AppUtils.isNetworkConnected(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("当前无网络连接，请检查网络。");
            dialog.setTitle("提示");
            // The settings button opens the general settings screen on platforms newer than
            // Gingerbread MR1 and wireless settings on older ones, then finishes the splash like
            // the cancel button.
            dialog.setPositiveButton("去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.create().show();
        } else {

            // Clears the first-launch key, records that the app has been opened and sets the
            // session start flag. checkNetworkThenLoad skips these writes.
            p.edit().remove("showguide").apply();
            p.edit().putBoolean("old", true).apply();//不是第一次进入应用。
            UserSession session = new UserSession();
            session.setStartFlag(1);
            appPresenter = new TerminalPresenter();
            // The update check runs alongside the countdown. If its dialog appears, updateShowing
            // holds back both exits until the dialog is dismissed.
            checkAppUpdate();
            loadingIv.setImageResource(R.drawable.bg_bbtree_loading);
            LoadingAnimator.start(loadingIv);
            final BaseHandler handler = new BaseHandler(this);
            // With a saved user key, the main screen needs both the countdown and the init service
            // result. Without one, only the countdown stands between the splash and login.
            if (session.getUserKey() != null) {
                hasLocalAccount = true;
                initPending = true;
                if (showCountdown) {
                    startCountdown();
                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                startInitService(handler);

            } else {
                needLogin = true;

                if (showCountdown) {
                    startCountdown();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    private void startInitService(Handler h) {
        Intent i = new Intent(SplashActivity.this, InitContextIntentService.class);
        // The service gets a result receiver built from the handler and this activity; onResult
        // below clears initPending.
        i.putExtra("RECEIVER", new BaseResultReceiver(h, this));
        startService(i);

    }

    private void showUpdateDialog(final GetNewAppResult appResult) {

        // Confirm starts the download service with the returned url, and cancel does nothing.
        // Either way, dismissal continues in the listener below.
        UpdateDialog d = new UpdateDialog(this, appResult, new UpdateDialog.UpdateDialogListener() {
            public void onConfirm() {
                Intent i = new Intent(getApplicationContext(), DownloadAppIntentService.class);
                i.putExtra("url", appResult.result.url);
                startService(i);

            }

            public void onCancel() {
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Dismissal lifts the hold. enterMain may still wait, since it also needs the
                // countdown and init flags cleared.
                updateShowing = false;
                if (needLogin) {
                    enterLogin();
                } else {
                    enterMain();
                }
            }
        });
        d.show();
    }

    /**
     * First-launch variant of checkNetworkAndStart. It runs the same flow but leaves the
     * preferences and the session start flag untouched.
     */
    private void checkNetworkThenLoad() {
        if (!AppUtils.isNetworkConnected(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage("当前无网络连接，请检查网络。");
            dialog.setTitle("提示");
            dialog.setPositiveButton("去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.create().show();
        } else {
            UserSession session = new UserSession();
            appPresenter = new TerminalPresenter();
            checkAppUpdate();
            loadingIv.setImageResource(R.drawable.bg_bbtree_loading);
            LoadingAnimator.start(loadingIv);
            final BaseHandler handler = new BaseHandler(this);
            if (session.getUserKey() != null) {
                hasLocalAccount = true;
                initPending = true;
                if (showCountdown) {
                    startCountdown();
                } else {
                    handler.sendEmptyMessageDelayed(2, 1000);
                }
                startInitService(handler);

            } else {
                needLogin = true;

                if (showCountdown) {
                    startCountdown();
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    private void checkAppUpdate() {
        // The update is only checked while external storage is mounted; otherwise no dialog can
        // appear.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            appPresenter
                    .loadDataFromServer(new SocketRequest(new GetNewAppParams(
                            1, String.valueOf(2), "DEMO-WATCH"),
                            new NetworkListener() {

                                public void onAppInfo(GetNewAppResult result) {
                                    // A dialog appears only for code 0 with a download url. Any
                                    // other reply, or a network error, lets the splash continue
                                    // without it.
                                    if (result.code == 0 && result.result.url != null) {
                                        updateShowing = true;
                                        showUpdateDialog(result);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {

                                }

                                @Override
                                public void onSuccess(Object result) {
                                    onAppInfo((GetNewAppResult) result);
                                }

                            }));
        }
    }

    /**
     * 进入应用程序主界面。
     */
    private void enterMain() {

        // Main opens only when both flags are false. initPending is cleared in onResult, and
        // hasLocalAccount on the countdown or message 2 path. So both the init service result and
        // the countdown must have arrived. While the update dialog shows this waits, and the
        // dismiss listener calls here again.
        if (!hasLocalAccount && !initPending) {
            // The dismiss listener calls here again once the update dialog closes.
            if (updateShowing) {
                return;
            }
            int screenWidth = ScreenUtil.getWidth(this);
            int screenHeight = ScreenUtil.getHeight(this);

            // Screen size is stored in the session before the main screen opens.
            UserSession session = new UserSession();
            session.setScreenWidth(screenWidth);
            session.setScreenHeight(screenHeight);

            openActivity(MainActivity_.class);
            // When the gesture lock is enabled, it is opened after the main screen so it comes up
            // on top of it.
            if (new com.selravan.kids.data.store.GestureLockStore().isEnabled()) openActivity(GestureLockLoginActivity_.class);
            finish();
        }
    }

    private void enterLogin() {
        // Login needs no flag except the update hold, because there is no init service to wait
        // for.
        if (updateShowing) return;
        openActivity(LoginAct.class);
        finish();
    }

    private void fetchDeviceInfo() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                String deviceId = AppUtils.getDeviceId(context);

                int i = 0;
                // Up to two retries with a second id source, each followed by a 2 s sleep. If the
                // first lookup returns an id, the loop is skipped entirely.
                while (TextUtils.isEmpty(deviceId) && i < 2) {
                    deviceId = DeviceIdProvider.getDeviceId();
                    i++;
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                    }
                }
                // The secret key is requested only once some device id has been found.
                if (!TextUtils.isEmpty(deviceId)) {
                    Log.e("ooooooo", deviceId);
                    requestSecretKey();
                }
            }
        };

        // The retries and sleeps happen on a thread of their own, so the splash keeps drawing. With
        // no id found this takes up to 2 × 2000 ms = 4 s.
        new Thread(r).start();
    }

    private void requestSecretKey() {
        SecretRequest request = new SecretRequest();
        request.init(this);
        RequestManager.getInstance().post(context, "https://api.appserver.example/service/v2/appkey", request,
                SecretKeyResult.class, new ApiCallback<SecretKeyResult>() {

                    @Override
                    public void onSuccess(SecretKeyResult result) {
                        Log.e("requestSucceed", "requestSucceed");
                        // The key is saved under secret_key only when a reply exists and its error
                        // is empty. Any other reply, and a transport failure, show a short toast.
                        if (null != result && TextUtils.isEmpty(result.error)) {
                            LogUtils.info(true, TAG, "requestSucceed");
                            PreferenceStore.putConfigString(context, "secret_key", result.key_code);
                        } else {
                            showSecretKeyFailed();
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtils.error(true, TAG, "requestFailed");
                        showSecretKeyFailed();
                    }
                }, false);
    }

    private void showSecretKeyFailed() {
        Toast.makeText(this, getString(R.string.secret_key_request_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Set in init and read by the device id thread and the secret key request.
     */
    protected Context context;

    @Override
    protected void onResult(int resultCode, Bundle resultData) {
        // Marks the init service as done, which is one of the two conditions enterMain checks.
        initPending = false;
        if (showCountdown) {
            initFinished = true;
            // If the countdown already hit zero, that tick saw initFinished false and only stopped
            // the timer. Leaving then falls to this call.
            if (countdownSeconds <= 0) {
                goNext();
            }
        } else {
            enterMain();
        }
    }

    @Override
    protected void onMessage(Message msg) {

        switch (msg.what) {
            case 1:
                enterLogin();
                break;
            case 2:
                // Marks the delay as elapsed. enterMain still waits for initPending to clear.
                hasLocalAccount = false;
                enterMain();
                break;

            case 4:
                // Trace from 3 with an account: the label shows 2s, 1s, then 0s. At 0 the splash
                // leaves if init is done; otherwise it hides the label, stops the timer and waits
                // for onResult. Without an account, needLogin sends 0 straight to login.
                countdownSeconds--;
                lastTimeTv.setText(countdownSeconds + "s");
                if (countdownSeconds == 0 && initFinished) {
                    hasLocalAccount = false;
                    goNext();
                } else {
                    if (countdownSeconds <= 0 && needLogin) {
                        hasLocalAccount = false;
                        goNext();
                    } else {
                        if (countdownSeconds <= 0) {
                            hasLocalAccount = false;
                            lastTimeTv.setVisibility(View.GONE);
                            countdownTimer.cancel();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // appPresenter is still null when the no-network dialog took the place of startup.
        if (appPresenter != null) {
            appPresenter.onStop();
        }
    }

    void startCountdown() {
        // The timer thread only posts message 4 every 1000 ms, starting immediately; onMessage
        // makes the label changes.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(4);
            }
        }, 0, 1000);
    }

    void goNext() {
        countdownTimer.cancel();
        // Queued ticks are removed so a late one cannot run goNext a second time.
        uiHandler.removeMessages(4);
        if (needLogin) {
            enterLogin();
        } else {
            enterMain();
        }
    }
}
