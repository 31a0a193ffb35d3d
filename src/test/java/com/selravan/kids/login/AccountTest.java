/*
 * Exercises the login, registration and password-reset screens against a local AccountServer for
 * accounts and a WatchServer for watch sessions. setUp starts both on free ports, points
 * NetConfig.baseUrl at the account server, then opens LoginAct and idles the main looper. The
 * helpers type text, click and then idle, wait for toasts, and confirm tagged dialog fragments.
 * Every flow that reaches the server first fetches a sign key through the retry dialog, because
 * login without a key offers that dialog. assertSignedIn checks that a session ends with the main
 * screen, the stored session values and a started heartbeat.
 */
package com.selravan.kids.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.google.gson.Gson;
import com.selravan.kids.activities.FragmentSingleAct;
import com.selravan.kids.activities.LoginAct;
import com.selravan.kids.activities.MainActivity_;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.bean.WebParams;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;

import net.torritra.wisdomtree.net.config.NetConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stub.account.AccountServer;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String PHONE = "13800000001";
    private MyApplication app;
    private AccountServer account;
    private WatchServer watch;
    private LoginAct act;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        account = new AccountServer().start(0);
        watch = new WatchServer().start(0);
        watch.writeConfig(app.getFilesDir());
        // baseUrl is static, so tearDown sets it back to null, otherwise later tests would keep
        // using this test's port.
        NetConfig.baseUrl = "http://127.0.0.1:" + account.port();
        act = Robolectric.buildActivity(LoginAct.class).setup().get();
        // Runs work posted during setup, such as fragment transactions, so the login fragment's
        // views exist before a test reads them.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        NetConfig.baseUrl = null;
        account.stop();
        watch.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void awaitToast(String text) throws Exception {
        // Polls because toasts from server replies are posted from network threads and show up
        // only later.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View view(FragmentActivity a, int id) {
        return a.findViewById(id);
    }

    private static void type(FragmentActivity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static void click(FragmentActivity a, int id) {
        // Idles after every click so posted work, such as fragment changes or toasts, has run
        // before the next step.
        view(a, id).performClick();
        idle();
    }

    private void expectToast(FragmentActivity a, int button, int text) {
        click(a, button);
        // Checks the toast right after the click, which works for validation toasts shown before
        // any request is sent.
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Confirms the YesNoDialog shown under a tag in the given fragment manager. */
    private static void confirm(android.support.v4.app.FragmentManager fm, String tag) {
        // The get_sign_key dialog lives in the login fragment's child manager, while show_tips
        // lives in the activity's own manager, so callers pass the matching manager.
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        d.getDialog().findViewById(R.id.dialog_yes_or_no_ok).performClick();
        idle();
    }

    private Fragment shown() {
        // Whatever fragment sits in login_container tells whether the login or the register form
        // is showing.
        return act.getSupportFragmentManager().findFragmentById(R.id.login_container);
    }

    /** Without a key, login offers the retry dialog, which fetches one. */
    private void fetchKeyThroughRetryDialog() throws Exception {
        // Valid phone and password get past validation, so the missing key is what brings up the
        // retry dialog.
        type(act, R.id.et_mobile, PHONE);
        type(act, R.id.et_pwd, "secret1");
        click(act, R.id.btn_login);
        confirm(shown().getChildFragmentManager(), "get_sign_key");
        awaitToast(app.getString(R.string.secret_key_request_success));
    }

    private void assertSignedIn(String phone) throws Exception {
        // The key is written last by a network reply, so the await waits for it before checking
        // the started activity and the stored session.
        await(() -> new UserSession().getUserKey() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The main screen must clear the task, so back cannot return to login.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserSession s = new UserSession();
        // The user key comes from the watch server, while the user id is the account server's
        // numeric id as text.
        assertEquals(watch.model.userByPhone(phone).userkey, s.getUserKey());
        assertEquals(String.valueOf(account.users.get(phone).id), s.getUserId());
        assertEquals(phone, s.getPhoneNumber());
        Intent heart;
        // Skips services started earlier until the heartbeat service, which must be started with
        // action start.
        do {
            heart = shadowOf(app).getNextStartedService();
        } while (!HeartService.class.getName().equals(heart.getComponent().getClassName()));
        assertEquals("start", heart.getAction());
    }

    @Test
    public void loginChecksFieldsFetchesKeyAndOpensMain() throws Exception {
        account.addUser(PHONE, "secret1");
        // Validation runs in order: an empty phone gives login_user_null, then an empty password
        // gives login_pwd_null.
        expectToast(act, R.id.btn_login, R.string.login_user_null);
        type(act, R.id.et_mobile, PHONE);
        expectToast(act, R.id.btn_login, R.string.login_pwd_null);
        fetchKeyThroughRetryDialog();
        click(act, R.id.btn_login);
        assertSignedIn(PHONE);
        // The watch server's loginaccesstoken request must carry the account server's id for this
        // phone.
        assertEquals(String.valueOf(account.users.get(PHONE).id), watch.last("loginaccesstoken").get("userid").getAsString());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStoresNoUser() throws Exception {
        // The stored password differs from secret1, so login shows the server's error text, stores
        // no key and starts no screen.
        account.addUser(PHONE, "other99");
        fetchKeyThroughRetryDialog();
        click(act, R.id.btn_login);
        awaitToast("手机号或密码错误");
        assertNull(new UserSession().getUserKey());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordToggleClearPhoneAndCallService() {
        EditText pwd = (EditText) view(act, R.id.et_pwd);
        // Each tap swaps the password field between visible text and the masked password input
        // type.
        click(act, R.id.iv_show_pwd);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(act, R.id.iv_show_pwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        type(act, R.id.et_mobile, "138");
        // The clear icon shows only while the phone field has text and hides again once it is
        // cleared.
        assertEquals(View.VISIBLE, view(act, R.id.iv_clean_phone).getVisibility());
        click(act, R.id.iv_clean_phone);
        assertEquals("", ((EditText) view(act, R.id.et_mobile)).getText().toString());
        assertEquals(View.GONE, view(act, R.id.iv_clean_phone).getVisibility());

        click(act, R.id.tv_contact_client);
        // The first tap without CALL_PHONE requests the permission with code 10; once granted, the
        // same tap starts an ACTION_CALL intent.
        assertEquals(10, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(act, R.id.tv_contact_client);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());
    }

    @Test
    public void registerChecksCodesAgreementAndSignsIn() throws Exception {
        fetchKeyThroughRetryDialog();
        click(act, R.id.tab_register);
        assertTrue(shown() instanceof RegisterFragment);

        // The agreement link passes WebParams serialized with Gson under gson, and the page built
        // from that intent loads RegisterFragment.agreementUrl.
        click(act, R.id.tv_remeber);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewDetailAct.class.getName(), web.getComponent().getClassName());
        assertEquals(RegisterFragment.agreementUrl, new Gson().fromJson(web.getStringExtra("gson"), WebParams.class).url);
        WebViewDetailAct page = Robolectric.buildActivity(WebViewDetailAct.class, web).setup().get();
        assertEquals(RegisterFragment.agreementUrl, shadowOf(page.webView).getLastLoadedUrl());

        CheckBox box = (CheckBox) view(act, R.id.cb_regist);
        // The agreement checkbox alone enables or disables the register button.
        box.setChecked(false);
        assertFalse(view(act, R.id.btn_register).isEnabled());
        box.setChecked(true);
        assertTrue(view(act, R.id.btn_register).isEnabled());

        // Fields are filled one at a time because each check fires only after the earlier ones
        // pass: phone empty, 7 digits, code empty, password empty, then a 5-character password.
        expectToast(act, R.id.btn_register, R.string.input_number_null);
        type(act, R.id.et_phone, "1380000");
        expectToast(act, R.id.btn_register, R.string.input_number_warning);
        type(act, R.id.et_phone, PHONE);
        expectToast(act, R.id.btn_register, R.string.password_confirm_cant_be_null);
        type(act, R.id.et_code, "1");
        expectToast(act, R.id.btn_register, R.string.password_cant_be_null);
        type(act, R.id.et_pwd, "12345");
        expectToast(act, R.id.btn_register, R.string.password_too_short);

        // Requesting an SMS code shows sms_confirm_send with 5 and disables the button while it
        // counts down.
        click(act, R.id.tv_get_code);
        awaitToast(app.getString(R.string.sms_confirm_send, 5));
        TextView getCode = (TextView) view(act, R.id.tv_get_code);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));

        // A voice code needs the show_tips confirmation first, and the account server records the
        // request with type 2.
        click(act, R.id.tv_get_code_speech);
        confirm(act.getSupportFragmentManager(), "show_tips");
        awaitToast(app.getString(R.string.voice_confirm_send));
        assertEquals(2, account.codes.get(account.codes.size() - 1).type);

        // Picks a code that surely differs from the last one sent: 111111 if the last was 000000,
        // otherwise 000000.
        type(act, R.id.et_code, "000000".equals(account.lastCode(PHONE)) ? "111111" : "000000");
        type(act, R.id.et_pwd, "secret1");
        click(act, R.id.btn_register);
        awaitToast("验证码错误");
        type(act, R.id.et_code, account.lastCode(PHONE));
        click(act, R.id.btn_register);
        assertSignedIn(PHONE);
    }

    @Test
    public void resetPasswordChecksFieldsAndCloses() throws Exception {
        account.addUser(PHONE, "old111");
        fetchKeyThroughRetryDialog();
        // Forgot password starts FragmentSingleAct; the test builds it from the captured intent
        // and idles so its fragment is attached.
        click(act, R.id.tv_forget_pwd);
        Intent open = shadowOf(app).getNextStartedActivity();
        FragmentSingleAct reset = Robolectric.buildActivity(FragmentSingleAct.class, open).setup().get();
        idle();

        expectToast(reset, R.id.btn_reset_pwd, R.string.mobile_number_null);
        type(reset, R.id.et_phone, "138");
        expectToast(reset, R.id.btn_reset_pwd, R.string.please_input_right_mobile);
        type(reset, R.id.et_phone, PHONE);
        expectToast(reset, R.id.btn_reset_pwd, R.string.please_input_sms_number);
        type(reset, R.id.et_code, "1");
        expectToast(reset, R.id.btn_reset_pwd, R.string.password_cant_be_null);
        type(reset, R.id.et_pwd, "12345");
        expectToast(reset, R.id.btn_reset_pwd, R.string.password_too_short);
        // The 31-character password is over the limit, just as the 5-character one was under it.
        type(reset, R.id.et_pwd, "1234567890123456789012345678901");
        expectToast(reset, R.id.btn_reset_pwd, R.string.password_too_long);

        click(reset, R.id.tv_get_code_speech);
        confirm(reset.getSupportFragmentManager(), "show_tips");
        awaitToast(app.getString(R.string.voice_confirm_send));
        click(reset, R.id.tv_get_code);
        awaitToast(app.getString(R.string.sms_confirm_send, 5));
        assertFalse(view(reset, R.id.tv_get_code).isEnabled());
        resetWithLastCode(reset, "new2222");

        // A second screen while the first is still alive, handed the phone: it resets, logs in and closes.
        FragmentSingleAct again = Robolectric.buildActivity(FragmentSingleAct.class, open.putExtra("moblie", PHONE)).setup().get();
        idle();
        assertEquals(PHONE, ((EditText) view(again, R.id.et_phone)).getText().toString());
        click(again, R.id.tv_get_code);
        awaitToast(app.getString(R.string.sms_confirm_send, 5));
        resetWithLastCode(again, "new3333");
    }

    private void resetWithLastCode(FragmentSingleAct reset, String password) throws Exception {
        // Uses the latest code the account server issued; success must show the toast, finish the
        // screen and store the new password.
        type(reset, R.id.et_code, account.lastCode(PHONE));
        type(reset, R.id.et_pwd, password);
        click(reset, R.id.btn_reset_pwd);
        awaitToast(app.getString(R.string.reset_password_success));
        assertTrue(reset.isFinishing());
        assertEquals(password, account.users.get(PHONE).password);
    }
}
