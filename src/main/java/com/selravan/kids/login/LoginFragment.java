/*
 * Login screen that checks the mobile and password fields, requires a stored 32-character secret
 * key and posts a login request. When the key is missing or malformed, a retry dialog offers to
 * fetch one. A fetched key is saved under "secret_key", and the user must then tap login again. A
 * response with error_code 0 stores the user encrypted under "bbtree_user" and passes the id and
 * phone to the presenter. The screen also toggles password visibility, clears the phone field and
 * places a support call once CALL_PHONE is granted.
 */
package com.selravan.kids.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.activities.FragmentSingleAct;
import com.selravan.kids.activities.LoginAct;
import com.selravan.kids.bean.BbtreeUser;
import com.selravan.kids.dialog.YesNoDialog;
import com.selravan.kids.listener.ConfirmListener;
import com.selravan.kids.mvp.login.contract.LoginView;
import com.selravan.kids.mvp.login.contract.presenter.LoginPresenter;

import net.torritra.utils.AppUtils;
import net.torritra.wisdomtree.net.ApiCallback;
import net.torritra.wisdomtree.net.RequestManager;
import net.torritra.wisdomtree.net.bean.LoginRequest;
import net.torritra.wisdomtree.net.bean.SecretKeyResult;
import net.torritra.wisdomtree.net.bean.SecretRequest;
import net.torritra.wisdomtree.net.bean.UserInfo;
import net.torritra.wisdomtree.net.store.PreferenceStore;

public class LoginFragment extends BaseFragment implements View.OnClickListener,LoginView {
    private EditText mobileEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private TextView forgetPwdText;
    private TextView contactClientText;
    private ImageView showPwdIcon;
    private ImageView cleanPhoneIcon;

    private LoginAct loginActivity;

    /**
     * Created in initView with this fragment as its LoginView; a successful login is reported to
     * it.
     */
    LoginPresenter presenter;

    @Override
    public void initView(Bundle savedInstanceState) {
        presenter =  new LoginPresenter(this);

        mobileEdit = (EditText) findView(R.id.et_mobile);
        pwdEdit = (EditText) findView(R.id.et_pwd);
        loginButton = (Button) findView(R.id.btn_login);
        contactClientText = (TextView) findView(R.id.tv_contact_client);
        forgetPwdText = (TextView) findView(R.id.tv_forget_pwd);
        showPwdIcon = (ImageView) findView(R.id.iv_show_pwd);
        cleanPhoneIcon = (ImageView) findView(R.id.iv_clean_phone);

        loginActivity = (LoginAct) getActivity();

        loginButton.setOnClickListener(this);
        contactClientText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        cleanPhoneIcon.setOnClickListener(this);

        // Keeps the clear icon in step with the field. The icon is shown once text appears while
        // it is GONE, and hidden again when the field becomes empty.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && cleanPhoneIcon.getVisibility() == View.GONE) {
                    cleanPhoneIcon.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    cleanPhoneIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Casts the context captured in BaseFragment.onCreate, so the host must be a LoginAct or this
     * throws ClassCastException.
     */
    @Override
    public void returnToLogin() {
           ((LoginAct)activity).returnToLogin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_login;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            try {
                // A null activity after detach would throw here; the catch only prints it, so the
                // click then does nothing.
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null) {
                    hideKeyboard(focusedView.getWindowToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.tv_forget_pwd) {
            FragmentSingleAct.launch(activity, ResetPwdFragment.class);
        } else if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.iv_show_pwd) {
            // Any input type other than exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, including
            // the layout's initial one, switches to visible text. The next click restores the
            // masked password type.
            if (pwdEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_plaintext);
            } else {
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                showPwdIcon.setImageResource(R.drawable.icon_ciphertext);
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            String pwd = pwdEdit.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                pwdEdit.setSelection(pwd.length());
            }
        } else if (id == R.id.tv_contact_client) {
            // Without CALL_PHONE, the permission is requested with request code 10 and no call is
            // made on this click. A later click, after the grant, takes the else branch.
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 10);
            } else {
                // ACTION_CALL dials at once instead of opening the dialer, which is why the
                // permission is checked first.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100000"));

                activity.startActivity(callIntent);
            }

        } else if (id == R.id.iv_clean_phone) {
            mobileEdit.setText("");
        }
    }
    /**
     * A null token is ignored. HIDE_NOT_ALWAYS hides the keyboard unless it was shown forced.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }



    /**
     * A null Editable counts as an empty string, so the checks below see "" instead of failing.
     */
    private void login() {
        String mobile;
        if (mobileEdit.getText() == null) {
            mobile = "";
        } else {
            mobile = mobileEdit.getText().toString();
        }
        String pwd;
        if (pwdEdit.getText() == null) {
            pwd = "";
        } else {
            pwd = pwdEdit.getText().toString();
        }

        // Only the first problem is reported: an empty mobile hides a missing password.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(activity, R.string.login_user_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(activity, R.string.login_pwd_null, Toast.LENGTH_SHORT).show();
        } else {
            // Reads the value that requestSecretKey stores. A key of exactly 32 characters passes;
            // 31 or 33 characters, like an empty value, open the retry dialog.
            String secretKey = PreferenceStore.getConfigString(activity, "secret_key");
            // 密钥缺失或无效时提示重新获取
            if (TextUtils.isEmpty(secretKey) || secretKey.length() != 32) {
                // No request is sent here. After a key is fetched, the user has to tap login
                // again.
                showRetryDialog();
                return;
            }

            // Both callbacks below hide this dialog, whatever the outcome.
            showLoading(stateLoading);
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.username = mobile;
            loginRequest.password = pwd;
            loginRequest.client_type = 1;
            int versionCode = AppUtils.getVersionCode(activity);
            // The sent versionCode is the installed version code plus 100, e.g. 45 becomes 145.
            loginRequest.versionCode = versionCode + 100;
            // Uses postSecure with the LoginRequest, while requestSecretKey uses plain post.
            RequestManager.getInstance().postSecure(getActivity(), "https://api.example/service/v2/user/login_v5", loginRequest, UserInfo.class, new ApiCallback<UserInfo>() {
                @Override
                public void onFailure() {
                    hideLoading();
                }

                @Override
                public void onSuccess(UserInfo info) {
                    hideLoading();
                    if (info != null) {
                        // Only error_code 0 stores the user and notifies the presenter. 9527
                        // passes the outer test but fails the inner one, so it, any other code and
                        // a null info all end with just the dialog hidden.
                        if (info.error_code == 9527 || info.error_code == 0) {
                            if (info.error_code != 9527) {
                                BbtreeUser user = new BbtreeUser();
                                // Concatenation turns the numeric id into text, e.g. 123 becomes
                                // "123".
                                user.user_id = info.user_id + "";
                                user.phone = info.username;
                                PreferenceStore.putEncryptedObject(activity,
                                        "bbtree_user", user);
                                presenter.onLoginSuccess(user.user_id,user.phone);
                            }

                        }
                    }
                }
            });
        }

    }

    /**
     * Confirm dismisses the dialog and fetches a new key. Cancel only dismisses, so the key stays
     * missing until the next login attempt. The dialog lives in the child fragment manager under
     * the tag "get_sign_key".
     */
    private void showRetryDialog() {
        final YesNoDialog yesNoDialog = YesNoDialog.newInstance(getString(R.string.secret_key_request_fail)
                , getString(R.string.secret_key_request_fail_retry)
                , getString(R.string.cancel), getString(R.string.re_request));
        yesNoDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                yesNoDialog.dismissDialog();
                requestSecretKey();
            }

            @Override
            public void onCancel() {
                yesNoDialog.dismissDialog();
            }
        });
        yesNoDialog.showDialog(getChildFragmentManager(), "get_sign_key");
    }

    /**
     * Posts a SecretRequest filled from the context. A failure or null result reopens the retry
     * dialog, but only while the fragment is visible, so the user can keep retrying or cancel.
     */
    private void requestSecretKey() {
        showLoading(stateLoading);
        SecretRequest secretRequest = new SecretRequest();
        secretRequest.init(activity);
        RequestManager.getInstance().post(activity, "https://api.example/service/v2/appkey", secretRequest, SecretKeyResult.class, new ApiCallback<SecretKeyResult>() {
            @Override
            public void onFailure() {
                hideLoading();
                if (isVisible()) {
                    showRetryDialog();
                }
            }

            @Override
            public void onSuccess(SecretKeyResult result) {
                hideLoading();
                if (result == null) {
                    if (isVisible()) {
                        showRetryDialog();
                    }
                } else {
                    // key_code is saved without a length check here; login validates it on its
                    // next attempt and reopens the retry dialog if it is not 32 characters.
                    Toast.makeText(activity, getString(R.string.secret_key_request_success)
                            , Toast.LENGTH_SHORT).show();
                    PreferenceStore.putConfigString(activity
                            , "secret_key", result.key_code);
                }
            }
        });
    }
}
