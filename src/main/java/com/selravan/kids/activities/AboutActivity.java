/*
 * Shows the About screen: version text, links to feedback, sharing and the agreement page, a
 * hidden popup and an update check. onCreate sets the layout, then initViews binds views and click
 * targets, then setupVersionInfo fills the version and creates the presenter that checkUpdate
 * needs, so that order must hold. All clicks route through onClick by view id. The update check
 * sends a socket request through the presenter and either shows an update dialog that starts a
 * download service, or shows a toast.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.util.ToastUtil;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.base.WebViewDetailAct;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.login.RegisterFragment;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.view.dialog.UpdateDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
	private TextView versionTv;
	private View agreementLayout;
	/**
	 * Timestamps of the last five taps on the big icon, oldest at index 0; all zero until enough
	 * taps arrive.
	 */
	private long[] mHits = new long[5];
	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title_bar_title_tv);
		titleView.setText(getString(R.string.about_title));

		// The terminal icon is hidden and the name view is reused to show the same about title as
		// the main title.
		TextView terminalNameView = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		View iconView = findViewById(R.id.title_bar_terminal_icon_iv);
		iconView.setVisibility(View.GONE);
		terminalNameView.setVisibility(View.VISIBLE);
		terminalNameView.setText(getString(R.string.about_title));

		agreementLayout = findViewById(R.id.about_agreement_layout);

		findViewById(R.id.about_suggestionfeedback_layout).setOnClickListener(this);
		versionTv = (TextView) findViewById(R.id.version_tv);
		findViewById(R.id.big_icon_iv).setOnClickListener(this);
		findViewById(R.id.check_update_rl).setOnClickListener(this);
		findViewById(R.id.scan_download_rl).setOnClickListener(this);
	}

	private void setupVersionInfo() {
		versionTv.setText(getString(R.string.version_prefix) + "1.0.1");

		if("Flavor-Alpha".equals("BBTREE-WATCH") || "Flavor-Beta".equals("BBTREE-WATCH") ||
				"Flavor-Gamma".equals("BBTREE-WATCH")|| "\u4e2d\u6027-\u624b\u8868".equals("BBTREE-WATCH")){
			// the agreement entry is hidden for these flavors
			agreementLayout.setVisibility(View.GONE);
		}else{
			agreementLayout.setOnClickListener(this);
		}

		// presenter stays null until here, so checkUpdate must not run before onCreate has
		// finished.
		presenter = new TerminalPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		setupVersionInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_iv:
			finish();
			break;

		case R.id.check_update_rl:
			checkUpdate();
			break;
		
		case R.id.about_agreement_layout:
			WebViewDetailAct.startUrl(this, RegisterFragment.agreementUrl);
			break;
			
		case R.id.about_suggestionfeedback_layout:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.scan_download_rl:
			openActivity(ShareAppActivity.class);
			break;
		case R.id.big_icon_iv:
			// five taps within one second open the popup
			System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
			mHits[mHits.length - 1] = SystemClock.uptimeMillis();
			// Shifting left then writing the newest time keeps a sliding window: taps at 5000,
			// 5200, 5400, 5600 and 5800 ms leave mHits[0] at 5000, which is at least 5800 - 1000 =
			// 4800, so the popup opens; a slow first tap fails the test.
			if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
				showAgreementPopup();
				// Clearing the window means five fresh taps are needed; without it a sixth tap
				// right after would pass the test again.
				mHits = new long[5];
			}
			break;
		}
	}

	// 显示协议中心
	private void showAgreementPopup() {
		View popView = getLayoutInflater().inflate(R.layout.popwindow_agreement, null);
		WebView webView = (WebView) popView.findViewById(R.id.agreement_webview);
		webView.loadUrl("file:///android_asset/VsersionDesc.html");

		// The popup is focusable and sized to its content, and it is centred over the activity's
		// root view.
		PopupWindow popWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.showAtLocation(getWindow().getDecorView().getRootView(), Gravity.CENTER, 0, 0);
	}

	TerminalPresenter presenter;

	void checkUpdate() {
		// The check only starts when external storage is mounted; otherwise a check_sdcard toast
		// is shown and no request is sent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showProgress();
			SocketRequest socketRequest = new SocketRequest(new GetNewAppParams(1, String.valueOf(2), "BBTREE-WATCH"), new NetworkListener() {
				@Override
				public void onSuccess(Object response) {
					handleResult((GetNewAppResult) response);
				}

				/**
				 * 开始关闭对话框等操作
				 */
				public void handleResult(GetNewAppResult result) {
					hideProgress();
					// Only code 0 shows anything: a non-null url opens the update dialog, a null
					// url shows the about_have_update message, and any other code just hides the
					// progress.
					if (result.code == 0) {
						if(result.result.url != null) {
							showUpdateDialog(result);
						} else {
							ToastUtil.show(getApplication(), getString(R.string.about_have_update));
						}
					}
				}

				@Override
				public void onError(com.android.volley.VolleyError volleyError) {
					// Both callbacks hide the progress first, so a failed request does not leave
					// it on screen.
					hideProgress();
					ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
				}
			});
			presenter.loadDataFromServer(socketRequest);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.check_sdcard);
		}
	}

	private void showUpdateDialog(final GetNewAppResult result) {
		new UpdateDialog(AboutActivity.this,
			result, new UpdateDialog.UpdateDialogListener() {
				@Override
				public void onConfirm() {
					// Confirming passes the download url from the result to
					// DownloadAppIntentService through the url extra; cancelling does nothing.
					Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
					intent.putExtra("url", result.result.url);
					startService(intent);
				}

				@Override
				public void onCancel() {
				}
			}).show();
	}

}
