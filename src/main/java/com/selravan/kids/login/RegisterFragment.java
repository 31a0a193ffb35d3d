/*
 * Registration screen that takes a phone number, a verification code, a password and agreement to
 * the terms. The text-code link asks SmsCodeSender for a code with 1 and, on success, locks itself
 * behind a 60-second countdown. The voice-code link checks the number, asks for confirmation, then
 * requests with 2. The register button validates the fields in a fixed order, builds a RegisterRep
 * with step 1 and posts it. A response with error_code 0 stores the user encrypted under
 * "bbtree_user" and reports to the presenter, as the login screen does.
 */
package com.selravan.kids.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.activities.LoginAct;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.bean.BbtreeUser;
import com.selravan.kids.bean.RegisterRep;
import com.selravan.kids.dialog.YesNoDialog;
import com.selravan.kids.listener.ConfirmListener;
import com.selravan.kids.mvp.login.contract.LoginView;
import com.selravan.kids.mvp.login.contract.presenter.LoginPresenter;
import com.selravan.kids.helper.SmsCodeSender;

import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.SMSConfirmResult;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.store.PreferenceStore;

public class RegisterFragment extends BaseFragment implements LoginView{

    /**
     * The timestamp is taken once, when the class is initialized, so every opening of the
     * agreement in the same process uses the same r value.
     */
    public static final String agreementUrl = "http://static.example/5.0/ffxy.html?r=" + System.currentTimeMillis();
    private TextView agreementText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeText;
    private TextView getCodeSpeechText;
    private EditText pwdEdit;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    /**
     * Holds the most recently started countdown so that onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    private ImageView showPwdIcon;
    /**
     * 60000 ms in 1000 ms steps gives about 60 ticks per countdown.
     */
    private final int countDownMillis = 1000 * 60;
    private final int tickInterval = 1000;

    LoginPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);
        phoneEdit = (EditText) findView(R.id.et_phone);
        codeEdit = (EditText) findView(R.id.et_code);
        getCodeText = (TextView) findView(R.id.tv_get_code);
        pwdEdit = (EditText) findView(R.id.et_pwd);
        getCodeSpeechText = (TextView) findView(R.id.tv_get_code_speech);
        registerButton = (Button) findView(R.id.btn_register);
        agreementText = (TextView) findView(R.id.tv_remeber);
        agreeCheckBox = (CheckBox) findView(R.id.cb_regist);
        // The listener is attached later, so this initial check does not run it. The button keeps
        // its layout state until the user toggles the box.
        agreeCheckBox.setChecked(true);
        showPwdIcon = (ImageView) findView(R.id.iv_show_pwd);
        // OR-ing the flag adds an underline while keeping the view's other paint flags.
        getCodeSpeechText.setPaintFlags(getCodeSpeechText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The string resource is rendered as HTML, and a click anywhere on this text opens the
        // agreement page.
        agreementText.setText(Html.fromHtml(getResources().getString(R.string.register_now)));
        agreementText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        getCodeSpeechText.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Unchecking disables the register button and greys it out, so registration cannot start
        // without agreement.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    registerButton.setEnabled(true);
                    registerButton.setBackgroundResource(R.drawable.bg_btn_selected);
                } else {
                    registerButton.setEnabled(false);
                    registerButton.setBackgroundResource(R.drawable.bg_btn_gray_off);
                }
            }
        });

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(int errorCode) {

    }

    /**
     * Same cast as on the login screen: the host must be a LoginAct.
     */
    @Override
    public void returnToLogin() {

        ((LoginAct) activity).returnToLogin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_register;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            try {
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null) {
                    hideKeyboard(focusedView.getWindowToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (id == R.id.tv_remeber) {
            WebViewDetailAct.startUrl(activity, agreementUrl);
        } else if (id == R.id.tv_get_code) {
            // The number goes to SmsCodeSender as typed, without the local checks that the voice
            // path applies.
            String phone = phoneEdit.getText().toString();
            SmsCodeSender.send(activity, getChildFragmentManager(), phone, 1, 3, new SmsCodeSender.SmsCallback() {
                @Override
                public void onResult(SMSConfirmResult result) {
                    // A non-null result with an empty error counts as success. second / 60 is
                    // integer division, so 90 shows 1 and 59 shows 0. The countdown starts only on
                    // success.
                    if (result != null && TextUtils.isEmpty(result.error)) {
                        Toast.makeText(activity, String.format(getString(R.string.sms_confirm_send),
                                result.second / 60), Toast.LENGTH_LONG).show();
                        startCountDown();
                    }
                }
            });
        } else if (id == R.id.tv_get_code_speech) {
            final String speechPhone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(speechPhone)) {
                Toast.makeText(activity, R.string.input_number_null
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // The length is checked after trimming, but speechPhone is sent exactly as typed.
            if (speechPhone.trim().length() != 11) {
                Toast.makeText(activity, R.string.please_input_right_mobile
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // Asks for confirmation before requesting a voice code. speechPhone is final so the
            // listener can capture it.
            YesNoDialog.newInstance("", getString(R.string.get_sms_code_error_tips),
                    new ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Sends type 2 for the confirmed number. On success only the link's
                            // text colour changes to grey.
                            SmsCodeSender.send(activity, getChildFragmentManager(), speechPhone, 2,
                                    3, new SmsCodeSender.SmsCallback() {
                                        @Override
                                        public void onResult(SMSConfirmResult result) {
                                            if (result != null && TextUtils.isEmpty(result.error)) {
                                                Toast.makeText(activity, R.string.voice_confirm_send, Toast.LENGTH_LONG).show();
                                                getCodeSpeechText.setTextColor(getResources().getColor(R.color.color_999999));
                                            }
                                        }
                                    });
                        }

                        // Cancel takes no further action here.
                        @Override
                        public void onCancel() {
                        }
                    }).showDialog(getFragmentManager(), "show_tips");
        } else if (id == R.id.iv_show_pwd) {
            // Same toggle as on the login screen: any type other than exactly visible-password
            // switches to visible text, and the cursor is moved to the end afterwards.
            if (pwdEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_plaintext);
            } else {
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.ico_ciphertext);
            }
            String pwd = pwdEdit.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                pwdEdit.setSelection(pwd.length());
            }
        } else if (id == R.id.btn_register) {
            // Checks run in order and stop at the first failure with a toast: empty phone, phone
            // length, empty code, empty password, short password, then agreement.
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(activity, activity.getString(R.string.input_number_null), Toast.LENGTH_SHORT).show();
                return;
            }
            // The raw length is used, so spaces count. A 10-digit number is rejected, while the
            // same number with one trailing space passes this check.
            if (!TextUtils.isEmpty(phone) && phone.length() != 11) {
                Toast.makeText(activity, activity.getString(R.string.input_number_warning), Toast.LENGTH_SHORT).show();
                return;
            }
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                // An empty code shows the password_confirm_cant_be_null message.
                Toast.makeText(activity, R.string.password_confirm_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }

            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(activity, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }

            // Fewer than six characters is rejected, e.g. "abc12" with 5.
            if (pwd.length() < 6) {
                Toast.makeText(activity, R.string.password_too_short, Toast.LENGTH_SHORT).show();
                return;
            }

            // An unchecked box returns with no message; once the user has unchecked it, the
            // listener has already disabled the button.
            if (!agreeCheckBox.isChecked()) {
                return;
            }

            RegisterRep registerRep = new RegisterRep();
            registerRep.mobile = phone;
            registerRep.code = code;
            registerRep.password = pwd;
            registerRep.step = 1;
            register(registerRep);
        }
        // BaseFragment.onClick is empty, so this call adds nothing to the handling above.
        super.onClick(v);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the RegisterRep with postSecure. The loading dialog is hidden in both callbacks.
     */
    private void register(RegisterRep registerRep) {
        showLoading(stateLoading);

        RequestManager.getInstance().postSecure(getActivity(), "https://api.example/service/v2/user/open_register", registerRep, UserInfo.class, new ApiCallback<UserInfo>() {
                    @Override
                    public void onFailure() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(UserInfo info) {
                        hideLoading();
                        if (info != null) {
                            // Only error_code 0 saves the user and calls onLoginSuccess. 9527,
                            // other codes and a null info just end with the dialog hidden.
                            if (info.error_code == 9527 || info.error_code == 0) {
                                if (info.error_code != 9527) {
                                    BbtreeUser user = new BbtreeUser();
                                    // Concatenation turns the numeric id into text, e.g. 123
                                    // becomes "123".
                                    user.user_id = info.user_id + "";
                                    user.phone = info.username;
                                    PreferenceStore.putEncryptedObject(activity,
                                            "bbtree_user", user);
                                    presenter.onLoginSuccess(user.user_id,user.phone);
                                }

                            }
                        }
                    }
                }
        );
    }

    /**
     * Disables the link both ways (enabled and clickable), shrinks its text to 12dp and swaps the
     * background. onFinish restores 14dp, the normal background and the get_mar label.
     */
    private void startCountDown() {
        getCodeText.setEnabled(false);
        getCodeText.setClickable(false);
        getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        getCodeText.setBackgroundResource(R.drawable.bg_btn_get_code_dis);
        // Each call creates a new timer and overwrites the field. The link stays disabled while a
        // timer runs.
        countDownTimer = new CountDownTimer(countDownMillis, tickInterval) {
            @Override
            public void onFinish() {
                getCodeText.setEnabled(true);
                getCodeText.setClickable(true);
                getCodeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                getCodeText.setBackgroundResource(R.drawable.bg_btn_get_code_nomal);
                getCodeText.setText(getString(R.string.get_mar));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 59987 ms shows 59.
                getCodeText.setText(getString(R.string.get_code_count_time, millisUntilFinished / 1000 + ""));
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancelling stops onTick and onFinish from touching the views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
