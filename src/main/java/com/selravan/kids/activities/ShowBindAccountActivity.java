/*
 * Shows the phone number of the logged-in account under the shared title bar. The screen closes on
 * either the cancel or the OK header button.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserSession;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_bind_account)
public class ShowBindAccountActivity extends BaseActivity {

    private UserSession accountInfo;
    @ViewById(R.id.account_tv)
    TextView accountTv;

    @AfterViews
    void init() {

        // The shared title bar is reused: its title shows the system settings text, the terminal
        // icon is hidden, and the name label shows a fixed caption instead.
        TextView titleText = (TextView) this.findViewById(R.id.title_bar_title_tv);
        titleText.setText(getString(R.string.system_settings));
        TextView termNameText = (TextView) this.findViewById(R.id.title_bar_terminal_name_tv);
        View termIconImage = this.findViewById(R.id.title_bar_terminal_icon_iv);

        termIconImage.setVisibility(View.GONE);
        termNameText.setVisibility(View.VISIBLE);
        termNameText.setText("绑定信息");
        // The account number comes from a fresh UserSession, read once when the views bind.
        accountInfo = new UserSession();

        accountTv.setText(accountInfo.getPhoneNumber());
    }

    @Click({R.id.head_title_bar_cancel_tv, R.id.head_ok_iv})
    void onCloseClick() {
        this.finish();
    }
}
