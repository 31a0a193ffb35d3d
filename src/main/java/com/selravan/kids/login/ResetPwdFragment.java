/*
 * Lets a user set a new password with a phone number, a code sent by SMS or voice call, and the
 * new password. The get-code button sends an SMS code and then locks for 60 s through a
 * CountDownTimer, while the voice link asks for confirmation before sending. The reset button
 * validates the form and posts the reset. On success the screen closes, or, when the fragment was
 * opened with arguments, it first logs in with the new password and saves the credentials. Server
 * errors end without a message from this fragment.
 */
package com.selravan.kids.login;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.bean.ResetPwdReqV2;
import com.selravan.kids.dialog.YesNoDialog;
import com.selravan.kids.helper.SmsCodeSender;
import com.selravan.kids.listener.ConfirmListener;

import net.torritra.utils.AppUtils;
import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UpdatePasswordResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.store.PreferenceStore;

public class ResetPwdFragment extends BaseFragment {

    private CountDownTimer countDownTimer;

    /**
     * Countdown length and tick; startCountDown always uses totalMillis, giving a fixed 60 s
     * lockout of the get-code button.
     */
    private final int totalMillis = 60 * 1000;
    private final int intervalMillis = 1000;

    private TextView getCodeView;
    private TextView getCodeSpeechView;
    private ImageView showPwdView;
    private ImageView backButton;
    protected Button resetButton;
    protected EditText phoneEdit;
    protected EditText codeEdit;
    protected EditText pwdEdit;
    private TextView warningTipsView;

    /**
     * Set once arguments are present; decides whether a successful reset closes the screen
     * directly or logs in with the new password first.
     */
    private boolean autoLogin = false;

    private void startCountDown(int millis) {
        // Disabled for the whole countdown so another SMS cannot be requested until onFinish
        // restores it.
        getCodeView.setEnabled(false);
        getCodeView.setClickable(false);
        getCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        getCodeView.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        countDownTimer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after the fragment is detached, when getString would throw, so
                // they are skipped.
                if (getActivity() == null) {
                    return;
                }
                // Whole seconds left, e.g. 59400 ms shows 59.
                getCodeView.setText(getString(R.string.get_code_count_time,
                        millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // Wrapped because the timer can finish after the fragment has gone, when getString
                // throws IllegalStateException.
                try {
                    getCodeView.setEnabled(true);
                    getCodeView.setClickable(true);
                    getCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    getCodeView.setBackgroundResource(R.drawable.bg_btn_get_code_nomal);
                    getCodeView.setText(getString(R.string.get_mar));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Empty hook called only after a failed reset request; public so a subclass can react.
     */
    public void onRequestFinished() {
    }

    private void resetPassword(final String code, final String phone, final String password) {
        showLoading(stateLoading);
        ResetPwdReqV2 request = new ResetPwdReqV2();
        request.code = code;
        request.phone = phone;
        request.password = password;
        RequestManager.getInstance().postSecure(activity,
                "http://api.example/service/v2/circle/resetpwd/cResetPwd", request, UpdatePasswordResult.class, new ApiCallback<UpdatePasswordResult>() {
                    @Override
                    public void onSuccess(UpdatePasswordResult result) {
                        hideLoading();
                        // A null result or a non-empty error only ends the loading state and
                        // leaves the form as it is.
                        if (result == null || !TextUtils.isEmpty(result.error)) {
                            return;
                        }
                        if (!autoLogin) {
                            Toast.makeText(activity, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            // Signs in with the same phone and password the server just accepted;
                            // login also stores them on success.
                            login(phone, password);
                        }
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                        onRequestFinished();
                    }
                });
    }

    /**
     * Checks run in order and only the first problem is shown. Password traces: empty gives
     * password_cant_be_null, 5 characters too short, 31 too long, 6 to 30 sends the reset. The
     * phone must be 11 characters once trimmed.
     */
    private void validateAndReset() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(activity, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
        } else if (phone.trim().length() != 11) {
            Toast.makeText(activity, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, R.string.please_input_sms_number, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_too_short, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() > 30) {
            Toast.makeText(getActivity(), R.string.password_too_long, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(password) && password.length() >= 6) {
            resetPassword(code, phone, password);
        } else {
            Toast.makeText(activity, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        phoneEdit = (EditText) findView(R.id.et_phone);
        codeEdit = (EditText) findView(R.id.et_code);
        pwdEdit = (EditText) findView(R.id.et_pwd);
        getCodeView = (TextView) findView(R.id.tv_get_code);
        getCodeSpeechView = (TextView) findView(R.id.tv_get_code_speech);
        showPwdView = (ImageView) findView(R.id.iv_show_pwd);
        backButton = (ImageView) findView(R.id.btn_left);
        resetButton = (Button) findView(R.id.btn_reset_pwd);
        warningTipsView = (TextView) findView(R.id.tv_warning_tips);
        warningTipsView.setText(Html.fromHtml(getString(R.string.get_code_error_tips)));
        getCodeSpeechView.setPaintFlags(getCodeSpeechView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        Bundle args = getArguments();
        // Any arguments bundle turns autoLogin on, even if the moblie key is missing and the phone
        // field stays empty.
        if (args != null) {
            String phone = args.getString("moblie");
            phoneEdit.setText(phone);
            autoLogin = true;
        }

        getCodeView.setOnClickListener(this);
        getCodeSpeechView.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void login(final String phone, final String pwd) {
        showLoading(stateLoading);
        LoginRequest loginReq = new LoginRequest();
        loginReq.username = phone;
        loginReq.password = pwd;
        loginReq.client_type = 1;
        loginReq.versionCode = AppUtils.getVersionCode(activity);
        RequestManager.getInstance().postSecure(getActivity(), "http://api.example/service/v2/user/login_v5", loginReq, UserInfo.class, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                hideLoading();
                if (result == null) {
                    return;
                }
                // Only error_code 0 and 9527 count as success; any other code returns silently and
                // the user stays on this screen.
                if (result.error_code != 9527 && result.error_code != 0) {
                    return;
                }
                // Credentials are stored encrypted only for code 0; 9527 still shows success and
                // closes the screen without storing them.
                if (result.error_code != 9527) {
                    PreferenceStore.putEncryptedConfigString(activity, "upass", pwd);
                    PreferenceStore.putEncryptedConfigString(activity, "uname", phone);
                }
                Toast.makeText(activity, R.string.reset_password_success, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onFailure() {
                hideLoading();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_reset_pwd_v2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code: //获取验证码
                String phone = phoneEdit.getText().toString();
                // No local phone check here, unlike the voice path; the countdown starts only once
                // the send reports no error.
                SmsCodeSender.send(activity, getChildFragmentManager(), phone,
                        1, 2, new SmsCodeSender.SmsCallback() {
                            @Override
                            public void onResult(SMSConfirmResult result) {
                                if (result == null || !TextUtils.isEmpty(result.error)) {
                                    return;
                                }
                                Toast.makeText(activity,
                                        String.format(getString(R.string.sms_confirm_send), result.second / 60), Toast.LENGTH_LONG).show();
                                startCountDown(totalMillis);
                            }
                        });
                break;
            case R.id.tv_get_code_speech: //获取语音验证码
                String speechPhone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(speechPhone)) {
                    Toast.makeText(activity, R.string.mobile_number_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (speechPhone.trim().length() != 11) {
                    Toast.makeText(activity, R.string.please_input_right_mobile, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The voice code is sent only after the user confirms this dialog; cancel does
                // nothing.
                YesNoDialog.newInstance("", getString(R.string.get_sms_code_error_tips),
                        new ConfirmListener() {

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                sendVoiceCode();
                            }
                        }).show(getFragmentManager(), "show_tips");
                break;
            case R.id.iv_show_pwd:
                // Toggles between visible and masked input; any type other than exactly the
                // visible-password value counts as masked.
                if (pwdEdit.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPwdView.setImageResource(R.drawable.icon_plaintext);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPwdView.setImageResource(R.drawable.ico_ciphertext);
                }
                String pwd = pwdEdit.getText().toString();
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                if (!TextUtils.isEmpty(pwd)) {
                    pwdEdit.setSelection(pwd.length());
                }
                break;
            case R.id.btn_reset_pwd:
                validateAndReset();
                break;
            case R.id.btn_left:
                ((Activity) activity).finish();
                break;
        }
        super.onClick(v);
    }

    private void sendVoiceCode() {
        String phone = phoneEdit.getText().toString();
        // Differs from the SMS send only in its first int argument; success greys the voice link
        // but starts no countdown.
        SmsCodeSender.send(activity, getChildFragmentManager(), phone, 2, 2,
                new SmsCodeSender.SmsCallback() {
                    @Override
                    public void onResult(SMSConfirmResult result) {
                        if (result == null || !TextUtils.isEmpty(result.error)) {
                            return;
                        }
                        Toast.makeText(activity, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                        getCodeSpeechView.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the timer no longer touches this fragment's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
