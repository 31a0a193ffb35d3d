/*
 * Exercises the settings screens under Robolectric with a logged-in user on a WatchServer. It
 * covers profile editing, creating, checking and disabling a gesture lock, the notification type,
 * the bound account, feedback and the About pages. start() launches a screen, next() pops the next
 * launched Intent, and draw() turns grid cells into one touch stroke on a GestureLockView. Stored
 * state is read through fresh GestureLockStore and UserSession instances after each action, so the
 * assertions check persisted values rather than screen fields.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.google.gson.JsonObject;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.GestureLockStore;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.login.RegisterFragment;
import com.selravan.kids.view.gesturelock.GestureLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import net.torritra.wisdomtree.net.config.NetConfig;

import stub.account.AccountServer;
import stub.watch.Model;
import stub.watch.WatchServer;

import static com.selravan.kids.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	private WatchServer server;
	private Model.User user;

	@Before
	public void setUp() throws Exception {
		server = new WatchServer().start(0);
		server.writeConfig(MyApplication.getInstance().getFilesDir());
		user = server.model.addUser(null, "13800138000");
		new UserSession().login(user.userid, user.userkey, user.phone);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}


	/**
	 * Starts the screen with its default launch intent and returns it resumed and visible.
	 */
	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/**
	 * getNextStartedActivity removes the Intent from the queue, so each launch is seen once.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Draws the cells (0..8, row by row) in one stroke. */
	private static void draw(GestureLockView v, int... cells) {
		int n = cells.length;
		for (int i = 0; i < n; i++) {
			// Only the first cell is a DOWN and the rest are MOVE, so the view sees one continuous
			// stroke, closed by an UP on the last cell.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Cell c sits in column c % 3 and row c / 3, and the centre of column k is at (2k + 1)
			// / 6 of the width. For example, cell 5 is column 2, row 1, giving x at 5/6 of the
			// width and y at 3/6 of the height.
			float x = v.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
			float y = v.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
			// If the view had width or height 0, every cell would land at the origin, so the view
			// must be laid out first.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			if (i == n - 1) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	@Test
	public void profileLoadedAndNameChangedAndSaved() throws Exception {
		final UserInfoActivity_ a = start(UserInfoActivity_.class);
		// Waits for getuserinfo to be logged and its progress dialog to close, so the fields are
		// filled.
		await(() -> server.last("getuserinfo") != null && !a.isProgressShowing());
		assertEquals(user.phone, a.accountText.getText().toString());

		a.userNameLayout.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("小明");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> server.last("updateuserinfo") != null && !a.isProgressShowing());
		JsonObject sent = server.last("updateuserinfo");
		// The update carries the session's user key along with the new name.
		assertEquals(user.userkey, Model.str(sent, "userkey"));
		assertEquals("小明", Model.str(sent, "name"));
		assertEquals("小明", a.userNameText.getText().toString());

		// The age field takes at most three digits; a 12-digit age cannot crash the save.
		a.findViewById(R.id.user_age_rl).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("123456789012");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Of the twelve digits only the first three, 123, reach the server.
		await(() -> "123".equals(Model.str(server.last("updateuserinfo"), "age")) && !a.isProgressShowing());
		a.findViewById(R.id.user_age_rl).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("12");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "12".equals(Model.str(server.last("updateuserinfo"), "age")) && !a.isProgressShowing());

		// A second instance shows the name and age read back after the saves.
		final UserInfoActivity_ again = start(UserInfoActivity_.class);
		await(() -> "小明".equals(again.userNameText.getText().toString()) && "12".equals(again.ageText.getText().toString()));

		again.phoneNumberLayout.performClick();
		assertEquals(ShowBindAccountActivity_.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void gestureCreatedCheckedAndSwitchedOff() throws Exception {
		GestureLockControlActivity_ control = start(GestureLockControlActivity_.class);
		assertEquals(View.VISIBLE, control.createGestureLayout.getVisibility());
		control.createGestureLayout.performClick();
		assertEquals(GestureLockActivity_.class.getName(), next(control).getComponent().getClassName());

		GestureLockActivity_ create = start(GestureLockActivity_.class);
		// Two different strokes, 0-1-2-5 then 0-1-2-4, show gesture_not_same. The next pair of
		// matching 0-1-2-5 strokes saves the pattern, finishes the screen and enables the lock.
		draw(create.gestureLockView, 0, 1, 2, 5);
		draw(create.gestureLockView, 0, 1, 2, 4);
		assertEquals(create.getString(R.string.gesture_not_same), create.messageText.getText().toString());
		draw(create.gestureLockView, 0, 1, 2, 5);
		draw(create.gestureLockView, 0, 1, 2, 5);
		assertTrue(create.isFinishing());
		assertTrue(new GestureLockStore().isEnabled());

		GestureLockLoginActivity_ login = start(GestureLockLoginActivity_.class);
		// One wrong stroke shows the error with 4 tries left, so five attempts are allowed in all.
		draw(login.gestureLockView, 3, 4, 5);
		assertEquals(View.VISIBLE, login.errorLayout.getVisibility());
		assertEquals(login.getString(R.string.gesture_try_times, 4), login.tryTimesText.getText().toString());
		draw(login.gestureLockView, 0, 1, 2, 5);
		assertTrue(login.isFinishing());
		// The right stroke finishes the login screen and leaves the session key in place.
		assertNotNull(new UserSession().getUserKey());

		control = start(GestureLockControlActivity_.class);
		CheckBox box = control.alarmCheckBox;
		assertTrue(box.isChecked());
		assertEquals(View.VISIBLE, control.changeGestureLayout.getVisibility());
		// Unchecking the box switches the lock off in storage.
		box.performClick();
		assertFalse(new GestureLockStore().isEnabled());
	}

	@Test
	public void lastWrongGestureClearsSessionAndOpensLogin() {
		// The lock is set up directly in the store, skipping the create screen.
		new GestureLockStore().setPattern("0125");
		new GestureLockStore().setEnabled(true);
		GestureLockLoginActivity_ login = start(GestureLockLoginActivity_.class);
		// Five wrong 6-7-8 strokes use up every try; the last one clears the user key, disables
		// the lock and opens LoginAct.
		for (int i = 0; i < 5; i++) draw(login.gestureLockView, 6, 7, 8);
		assertNull(new UserSession().getUserKey());
		assertFalse(new GestureLockStore().isEnabled());
		assertEquals(LoginAct.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void notificationTypeKeptAcrossReopening() {
		NotifycationSettingActivity a = start(NotifycationSettingActivity.class);
		assertTrue(((RadioButton) a.findViewById(R.id.notify_radioBtn1)).isChecked());
		a.findViewById(R.id.notify_radioBtn3).performClick();
		// A second instance shows the third option checked, so the choice was stored and not only
		// shown.
		NotifycationSettingActivity b = start(NotifycationSettingActivity.class);
		assertTrue(((RadioButton) b.findViewById(R.id.notify_radioBtn3)).isChecked());
	}

	@Test
	public void boundAccountShownAndClosed() {
		ShowBindAccountActivity_ a = start(ShowBindAccountActivity_.class);
		assertEquals(user.phone, ((TextView) a.findViewById(R.id.account_tv)).getText().toString());
		a.findViewById(R.id.head_ok_iv).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackSentAndEmptyRefused() throws Exception {
		// Feedback goes to an AccountServer reached through the static NetConfig.baseUrl; the
		// finally block resets it and stops the server so later tests are not affected.
		AccountServer account = new AccountServer().start(0);
		NetConfig.baseUrl = "http://127.0.0.1:" + account.port();
		try {
			AboutActivity about = start(AboutActivity.class);
			about.findViewById(R.id.about_suggestionfeedback_layout).performClick();
			assertEquals(FeedbackActivity.class.getName(), next(about).getComponent().getClassName());

			final FeedbackActivity a = start(FeedbackActivity.class);
			a.findViewById(R.id.feedback_send_btn).performClick();
			// Empty content is refused with a toast, and nothing reaches the server, as the
			// single-element feedback list later shows.
			assertEquals(a.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.feedback_content_et)).setText("定位不准");
			a.findViewById(R.id.feedback_send_btn).performClick();
			await(a::isFinishing);
			assertEquals(Collections.singletonList("定位不准"), account.feedback);
		} finally {
			NetConfig.baseUrl = null;
			account.stop();
		}
	}

	@Test
	public void aboutOpensAgreementAndSharePagesAndFiveTapPopup() {
		AboutActivity a = start(AboutActivity.class);
		a.findViewById(R.id.about_agreement_layout).performClick();
		Intent agreement = next(a);
		assertEquals(WebViewDetailAct.class.getName(), agreement.getComponent().getClassName());
		// Only the part of agreementUrl before "?" must appear in the gson extra, so query
		// parameters may differ.
		assertTrue(agreement.getStringExtra("gson").contains(RegisterFragment.agreementUrl.split("\\?")[0]));

		a.findViewById(R.id.scan_download_rl).performClick();
		assertEquals(ShareAppActivity.class.getName(), next(a).getComponent().getClassName());
		ShareAppActivity share = start(ShareAppActivity.class);
		assertEquals(share.getString(R.string.share_app_title),
				((TextView) share.findViewById(R.id.title_bar_title_tv)).getText().toString());

		// the taps' clock must be past the first second for four taps not to count as five
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View icon = a.findViewById(R.id.big_icon_iv);
		// Four taps leave no popup; the fifth opens one showing the version page from the app's
		// assets.
		for (int i = 0; i < 4; i++) icon.performClick();
		assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
		icon.performClick();
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		WebView web = (WebView) popup.getContentView().findViewById(R.id.agreement_webview);
		assertEquals("file:///android_asset/VsersionDesc.html", shadowOf(web).getLastLoadedUrl());
	}
}
