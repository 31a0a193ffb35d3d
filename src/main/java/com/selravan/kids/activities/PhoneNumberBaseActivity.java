/*
 * Edits the watch's one or two SIM numbers and their area codes. afterViews fills the form from
 * the stored watch info and picks the SIM mode. The SIM clicks switch mobiletype between 1 and 2.
 * The title-bar save click checks the form and sends setterminalmobile; once the platform answers
 * code 0, it writes the numbers into the same info object, stores it and posts "3". afterViews
 * must run before any click, since every handler reads terminal, info or the view fields that it
 * uses.
 */
package com.selravan.kids.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.SetTerminalMobileParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import common.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The watch's phone numbers ("terminal" extra): one or two SIMs with numbers and area codes, sent
 * with setterminalmobile and kept in the stored watch info.
 */
public class PhoneNumberBaseActivity extends BaseActivity {

	ImageView singleSimImage;
	ImageView twoSimImage;
	RelativeLayout singleSimLayout;
	RelativeLayout twoSimLayout;
	TextView countryRegionText1;
	TextView countryRegionText2;
	LinearLayout inputNumberLayout1;
	LinearLayout inputNumberLayout2;
	TextView terminalNameText;
	EditText phoneNumberEdit1;
	EditText phoneNumberEdit2;

	/**
	 * Set in afterViews. Its userterminalid keys the stored info, and its terminalid goes into the
	 * request.
	 */
	private TerminallistResult.Terminal terminal;
	/**
	 * The stored watch info, changed in place after a successful save and then written back under
	 * the same userterminalid.
	 */
	private QueryUserTerminalInfoResult.Data info;
	/**
	 * 1 for one SIM, 2 for two SIMs; it decides whether the second number and area code are read
	 * and sent.
	 */
	private int mobiletype;

	void afterViews() {
		terminal = getTerminal();
		info = new UserTerminalInfoLoader(terminal.userterminalid).load();
		terminalNameText.setVisibility(View.VISIBLE);
		terminalNameText.setText(info.name);
		phoneNumberEdit1.setText(info.mobile);
		phoneNumberEdit2.setText(info.mobile2);
		// An empty stored area code leaves the region text as the layout has it; the save later
		// reads the code back from this text.
		if (!TextUtils.isEmpty(info.areacode)) countryRegionText1.setText("+" + info.areacode);
		if (!TextUtils.isEmpty(info.areacode2)) countryRegionText2.setText("+" + info.areacode2);
		((TextView) findViewById(R.id.title_bar_title_tv)).setText(R.string.fill_watch_number_title);
		TextView saveText = (TextView) findViewById(R.id.title_bar_right_tv);
		saveText.setText(R.string.fill_watch_save);
		saveText.setVisibility(View.VISIBLE);
		// An empty second number means one SIM, so a watch saved in single mode (mobile2 stored as
		// "") reopens in single mode.
		if (TextUtils.isEmpty(info.mobile2)) {
			onSingleSimClick();
		} else {
			onTwoSimClick();
		}
	}

	void onSingleSimClick() {
		mobiletype = 1;
		singleSimImage.setSelected(true);
		twoSimImage.setSelected(false);
		// This only hides the second row; its text is kept but ignored by the save while
		// mobiletype is 1.
		inputNumberLayout2.setVisibility(View.GONE);
	}

	void onTwoSimClick() {
		mobiletype = 2;
		singleSimImage.setSelected(false);
		twoSimImage.setSelected(true);
		inputNumberLayout2.setVisibility(View.VISIBLE);
	}

	void onCountryRegion1Click() {
		WatchInfoBaseActivity.chooseAreaCode(this, countryRegionText1);
	}

	void onCountryRegion2Click() {
		WatchInfoBaseActivity.chooseAreaCode(this, countryRegionText2);
	}

	void onBackClick() {
		finish();
	}

	void onTitleBarRightClick() {
		final String mobile = phoneNumberEdit1.getText().toString().trim();
		// In single mode the second number is sent empty, whatever the hidden field holds. For
		// example, one SIM with 1234 gives mobile 1234, mobile2 "" and mobiletype 1.
		final String mobile2 = mobiletype == 2 ? phoneNumberEdit2.getText().toString().trim() : "";
		// Both numbers are required in two-SIM mode; if one is missing, a toast is shown and
		// nothing is sent.
		if (TextUtils.isEmpty(mobile) || (mobiletype == 2 && TextUtils.isEmpty(mobile2))) {
			ToastUtil.show(this, R.string.fill_watch_number_empty);
			return;
		}
		final String areacode = WatchInfoBaseActivity.areaCode(countryRegionText1);
		final String areacode2 = mobiletype == 2 ? WatchInfoBaseActivity.areaCode(countryRegionText2) : "";
		UserSession session = new UserSession();
		showProgress();
		// The progress shown here is hidden in both callbacks, whether the answer is a success, a
		// refusal or a network error.
		new TerminalPresenter().loadDataFromServer(new SocketRequest<BasicResult>(new SetTerminalMobileParams(session.getUserKey(),
				session.getUserId(), terminal.terminalid, mobile, mobile2, mobiletype, areacode, areacode2), new NetworkListener<BasicResult>() {
			@Override
			public void onSuccess(BasicResult result) {
				hideProgress();
				// Only code 0 changes the stored info. Any other code shows the platform's message
				// and keeps the screen open for another try.
				if (result.code == 0) {
					info.mobile = mobile;
					info.mobile2 = mobile2;
					info.areacode = areacode;
					info.areacode2 = areacode2;
					// The info is stored before the event is posted, so the settings screen
					// reloads the new numbers.
					new UserTerminalInfoLoader(terminal.userterminalid).save(info);
					// "3": the settings screen reloads the stored info.
					EventBus.getDefault().post(new StringMessage("3"));
					ToastUtil.show(PhoneNumberBaseActivity.this, R.string.fill_watch_number_saved);
					finish();
				} else {
					ToastUtil.show(PhoneNumberBaseActivity.this, result.msg);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgress();
				// A network error changes nothing, and the screen stays open.
				ToastUtil.show(PhoneNumberBaseActivity.this, R.string.app_no_connection);
			}
		}));
	}
}
