/*
 * Shows a screen for choosing one of four notification types and stores the choice through
 * UserSession as the strings "1" to "4". onCreate sets up the title bar, writes the stored type
 * into the radio group via restoreSelection, and only then attaches the change listener.
 * onCheckedChanged maps the checked button id back to its string and saves it. Clicking wx_gg_rl
 * opens WXGGDisplayActivity_, but onCreate hides that row.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.base.BaseActivity;

public class NotifycationSettingActivity extends BaseActivity  implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener{
	private UserSession settings;
	private RadioGroup detailGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifycation_setting);
		findViewById(R.id.title_bar_left_iv).setOnClickListener( new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		TextView titleTv = (TextView) findViewById( R.id.title_bar_title_tv );
		titleTv.setText( R.string.notification_panel );
		TextView titleTerminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
		findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
		titleTerminalNameTv.setVisibility( View.VISIBLE );		
		titleTerminalNameTv.setText( getString(R.string.notification_panel) );

		settings = new UserSession();
		detailGroup = (RadioGroup) findViewById(R.id.notify_detail_group);
		// Restoring before the listener is attached keeps this programmatic check from calling
		// onCheckedChanged and writing the same value straight back.
		restoreSelection();
		detailGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.wx_gg_rl).setOnClickListener(this);
		// The two literals differ, so the negated test is true and this block runs; the next two
		// statements hide the same rows again either way.
		if (!"DEMO-DEMO".equals("ACME-BAND")) {
			findViewById(R.id.wx_gg_title_rl).setVisibility(View.GONE);
			findViewById(R.id.wx_gg_rl).setVisibility(View.GONE);
		}
		findViewById(R.id.wx_gg_title_rl).setVisibility(View.GONE);
		findViewById(R.id.wx_gg_rl).setVisibility(View.GONE);
	}
	private void restoreSelection() {
		int currChkId;
		String detailStr = settings.getNotificationType();
		// The stored type defaults to "1", so the switch never sees null.
		switch (detailStr) {
		case "1":
			currChkId = R.id.notify_radioBtn1;
			break;
		case "2":
			currChkId = R.id.notify_radioBtn2;
			break;
		case "3":
			currChkId = R.id.notify_radioBtn3;
			break;
		case "4":
			currChkId = R.id.notify_radioBtn4;
			break;
		// Any stored string other than "1" to "4" maps to 0, which is not one of the four button
		// ids, so none of them is selected by id.
		default:
			currChkId = 0;
			break;
		}
		detailGroup.check(currChkId);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String detailStr = null;
		switch (checkedId) {
		case R.id.notify_radioBtn1:
			detailStr = "1";
			break;
		case R.id.notify_radioBtn2:
			detailStr = "2";
			break;
		case R.id.notify_radioBtn3:
			detailStr = "3";
			break;
		case R.id.notify_radioBtn4:
			detailStr = "4";
			break;
		// Ids outside the four buttons, such as -1 when the group is cleared, leave detailStr
		// null, and the stored type is then left unchanged.
		default:
			detailStr = null;
			break;
		}
		if (detailStr != null) {
			settings.setNotificationType(detailStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wx_gg_rl:
			openWxggDisplay();
			break;

		default:
			break;
		}
		
	}
	
    
    void openWxggDisplay() {
		openActivity(WXGGDisplayActivity_.class);
    }

}
