/*
 * Base screen for the app's activities: it picks the theme just before the layout is inflated,
 * reads and passes a terminal object through intent extras, and manages a full-screen progress
 * overlay. It also draws a title bar whose watch name is colored, and opens the dialer. Lifecycle
 * callbacks report visibility to the application object, forward pause and resume to the analytics
 * agent, and restart the heartbeat service after a long gap. The destroyed flag and the
 * onResult/onMessage hooks are the contract used by BaseHandler and BaseResultReceiver.
 */
package com.selravan.kids.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.manager.AccountManager;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.AvatarHelper;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Set only in onDestroy; the handler and result receiver check it so callbacks arriving after
	 * destruction are dropped.
	 */
	protected boolean destroyed;
	private View progressView;

	/**
	 * Must run before the layout is inflated, which is why setContentView calls it first; a theme
	 * set afterwards would not affect views that are already inflated.
	 */
	private void applyTheme() {
		if(AccountManager.getInstance().isOldMode()) {
			setTheme(R.style.Old);
		}else {
			setTheme(R.style.Child);
		}
	}
	
	/**
	 * Reads the "terminal" parcelable that openActivityWithTerminal puts into the intent; returns
	 * null when the extra is absent.
	 */
	protected TerminallistResult.Terminal getTerminal() {
		return getIntent().getParcelableExtra("terminal");
	}

	
	/**
	 * The overlay is inflated once and added to the content frame at full size; later calls only
	 * make it visible again, so repeated calls never stack views.
	 */
	public void showProgress() {
		if(progressView == null) {
			progressView = View.inflate(this, R.layout.pop_progress, null);
			ViewGroup container = (ViewGroup) getWindow().getDecorView()
					.findViewById(android.R.id.content);
			container.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		progressView.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses INVISIBLE rather than removing the view, so showProgress can reuse it; this is safe
	 * before showProgress was ever called.
	 */
	public void hideProgress() {
		if(progressView != null) {
			progressView.setVisibility(View.INVISIBLE);
		}
	}

	public boolean isProgressShowing() {
		return progressView != null && progressView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hook called by BaseResultReceiver while this activity is alive; empty by default.
	 */
	protected void onResult(int resultCode, Bundle data) {
		
	}
	
	/**
	 * Hook called by BaseHandler for each message while this activity is alive; empty by default.
	 */
	protected void onMessage(Message msg) {
		
	}
	
	protected void setTitleBar(QueryUserTerminalInfoResult.Data data, String terminalid, String userterminalid, String titleText) {
		ImageView terminalIcon = (ImageView) findViewById(R.id.title_bar_terminal_icon_iv);
		TextView terminalName = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		terminalName.setVisibility(View.VISIBLE);
		terminalIcon.setVisibility(View.VISIBLE);

		Bitmap rounded = AvatarHelper.getAvatar(this, terminalid, userterminalid, data.gender);
		terminalIcon.setImageBitmap(rounded);
		TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
		title.setText(titleText);

		String colorString = getString(R.string.watch_name_color);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
		// With a name "Ann" the text is "Ann", then the R.string.de text, then titleText; the span
		// covers characters 0 to 3, so only the name gets the color.
		String formatName =data.name+ getString(R.string.de)+titleText;
		SpannableString spannable = new SpannableString(formatName);
		// EXCLUSIVE_INCLUSIVE means text inserted right after the name would also take the name
		// color.
		spannable.setSpan(colorSpan, 0, data.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		terminalName.setText(spannable);
	}


	protected void dialPhone(String phone) {
		Uri uri;
		// A leading international "00" becomes "+": "0044123" dials "tel:+44123"; other numbers
		// are passed through unchanged.
		if (phone.startsWith("00")) {
			uri = Uri.parse("tel:+" + phone.substring(2, phone.length()));
		} else {
			uri = Uri.parse("tel:" + phone);
		}
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// If no app can handle ACTION_DIAL, the exception is printed and the call is silently
		// skipped.
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void openActivity(Class<?> clazz) {
		Intent i = new Intent(this, clazz);
		startActivity(i);
	}

	protected void openActivityWithTerminal(Class<?> clazz, TerminallistResult.Terminal terminal){
		Intent i = new Intent(this, clazz);
		i.putExtra("terminal", terminal);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}



	@Override
	protected void onRestart() {
		super.onRestart();
		// elapsedRealtime counts milliseconds since boot, including sleep; more than 180000 ms (3
		// minutes) since the last beat sends a "start" action to HeartService.
		if(SystemClock.elapsedRealtime() - HeartService.lastBeatTime > 180 * 1000) {
			MyApplication.getInstance().setActivityVisible(getClass(), true);
			Intent heart = new Intent(this, HeartService.class);
			heart.setAction("start");
			startService(heart);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		MyApplication.getInstance().setActivityVisible(getClass(), true);
	}

	@Override
	protected void onStop() {
		// Visibility is cleared before super.onStop, and the overlay is hidden so it does not show
		// when the screen returns.
		MyApplication.getInstance().setActivityVisible(getClass(), false);
		super.onStop();
		hideProgress();
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		applyTheme();
		super.setContentView(layoutResID);
	}
}
