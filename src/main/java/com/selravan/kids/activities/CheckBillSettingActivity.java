/*
 * Shows and edits four short text settings tied to the current terminal's phone number, and sends
 * them through a CheckBillPresenter. After the views bind, initData picks the terminal, sets up
 * the title bar and calls setupView. setupView fills the screen from cached terminal info, then
 * creates and attaches the presenter and asks it for the stored SIM settings. onSimInfoLoaded
 * overwrites the screen once every value has arrived. onSubmitClick copies the four inputs into
 * fields that the CheckBillView getters hand to the presenter, and onSubmitSucceeded closes the
 * screen.
 */
package com.selravan.kids.activities;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.checkbill.CheckBillPresenter;
import com.selravan.kids.mvp.checkbill.CheckBillView;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import common.util.ToastUtil;

@EActivity(R.layout.activity_checkbill_setting)
public class CheckBillSettingActivity extends BaseActivity implements
        CheckBillView {
    @ViewById(R.id.mobile_operators_h_num_edt)
    EditText hNumEdit;

    @ViewById(R.id.watch_phone_num_tv)
    TextView phoneTv;

    @ViewById(R.id.describe_tv_2)
    TextView describeTv;

    @ViewById(R.id.watch_phone_l_num_tv)
    TextView lPhoneTv;

    @ViewById(R.id.mobile_operators_l_num_edt)
    EditText lNumEdit;

    @ViewById(R.id.checkbill_h_sms_edt)
    EditText hSmsEdit;

    @ViewById(R.id.checkbill_l_sms_edt)
    EditText lSmsEdit;

    @ViewById(R.id.notice_three_tv)
    TextView noticeTv;

    /**
     * Created in setupView with the terminal id. onDestroy calls destroy on it, so initData must
     * have run before the activity is torn down.
     */
    CheckBillPresenter presenter;

    UserTerminalInfoLoader userTerminalInfo;
    /**
     * Taken from getTerminal in initData. Its terminalid and userterminalid key the presenter, the
     * title bar and the info loader.
     */
    TerminallistResult.Terminal terminal;

    private void setupView() {
        // Cached terminal info. Its mobile fills the phone labels until the presenter's SIM result
        // replaces them.
        QueryUserTerminalInfoResult.Data data = userTerminalInfo.load();
        String country = Locale.getDefault().getCountry();
        // getCountry gives the region part of the locale, so zh_CN yields "CN" and the domestic
        // notice, while en_US yields "US" and the overseas one.
        if ("CN".equals(country.toUpperCase(Locale.getDefault()))) {
            describeTv.setText(getString(R.string.set_check_bill_notice_2));
        } else {
            describeTv.setText(getString(R.string.set_check_bill_notice_oversea_2));
        }

        // Each of the four inputs is capped at 11 characters.
        hSmsEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        lSmsEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        hNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        lNumEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        presenter = new CheckBillPresenter(this, terminal.terminalid, null);
        presenter.attachView(this);
        // The view is attached before the load is requested, so the reply can reach
        // onSimInfoLoaded. Until then the lines below show the cached number and blank inputs.
        presenter.loadSimInfo();
        phoneTv.setText(data.mobile);
        lPhoneTv.setText(data.mobile);
        noticeTv.setText(getString(R.string.set_check_bill_notice_1) + data.mobile);

        hSmsEdit.setText("");
        lSmsEdit.setText("");
        hNumEdit.setText("");
        lNumEdit.setText("");
    }

    private void setupTitleBar() {
        // The title bar is built from freshly loaded info for the terminal. Its terminal-name
        // label is then overwritten with the screen title.
        this.setTitleBar(
                new UserTerminalInfoLoader(terminal.userterminalid).load(),
                terminal.terminalid, terminal.userterminalid,
                getString(R.string.b_set_check_bill_title));
        TextView titleView = (TextView) this.findViewById(R.id.title_bar_terminal_name_tv);
        titleView.setText(R.string.b_set_check_bill_title);
    }

    @Click({R.id.head_cancel_iv, R.id.head_title_bar_cancel_tv})
    void onBackClick() {
        this.finish();
    }

    @Override
    public void onSimInfoLoaded(GetQuerySIMInfoWayResult simInfo) {
        // All five values must be present. If any is missing the reply is ignored, and the cached
        // number and empty inputs stay on screen.
        if (simInfo.result.cxye == null || simInfo.result.cxll == null
                || simInfo.result.number == null || simInfo.result.phone == null
                || simInfo.result.numberll == null) {
            return;
        }
        hSmsEdit.setText(simInfo.result.cxye);
        lSmsEdit.setText(simInfo.result.cxll);
        if (simInfo.result.cxye != null) {
            // Puts the cursor after the loaded text so the user can append or delete from the end.
            hSmsEdit.setSelection(simInfo.result.cxye.length());
        }
        hNumEdit.setText(simInfo.result.number);
        lNumEdit.setText(simInfo.result.numberll);
        phoneTv.setText(simInfo.result.phone);
        lPhoneTv.setText(simInfo.result.phone);
        noticeTv.setText(getString(R.string.set_check_bill_notice_1) + simInfo.result.phone);
    }

    /**
     * Snapshots of the four inputs, taken on each submit tap. They stay null until the first tap,
     * and the getters turn null into empty strings.
     */
    private String hSmsValue;

    private String lSmsValue;

    private String hNumValue;

    private String lNumValue;

    @Click(R.id.head_ok_iv)
    void onSubmitClick() {
        hSmsValue = hSmsEdit.getText().toString();
        lSmsValue = lSmsEdit.getText().toString();
        hNumValue = hNumEdit.getText().toString();
        lNumValue = lNumEdit.getText().toString();
        // All four inputs must be non-empty. Otherwise a toast asks for the missing information
        // and nothing is sent.
        if (hSmsValue == null || lSmsValue == null || hNumValue == null || lNumValue == null ||
                hSmsValue.equals("") || lSmsValue.equals("") || hNumValue.equals("") || lNumValue.equals("")) {
            ToastUtil.show(this, getString(R.string.set_info_promote));
        } else {
            // The presenter reads the values back through the getters below, so it sees the text
            // as of this tap, not the live inputs.
            presenter.submit();
        }
    }

    @AfterViews
    void initData() {
        terminal = this.getTerminal();
        userTerminalInfo = new UserTerminalInfoLoader(terminal.userterminalid);
        setupTitleBar();
        setupView();
    }

    @Override
    public void onSubmitSucceeded() {
        ToastUtil.show(this, getString(R.string.set_check_bill_done));
        this.finish();
    }

    @Override
    public String getHSmsText() {
        // These return the snapshot from the last submit tap, never the current edit text.
        return hSmsValue != null ? hSmsValue : "";
    }

    @Override
    public String getLSmsText() {
        return lSmsValue != null ? lSmsValue : "";
    }

    @Override
    public String getHNumText() {
        return hNumValue != null ? hNumValue : "";
    }

    @Override
    public String getLNumText() {
        return lNumValue != null ? lNumValue : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown.
        presenter.destroy();
    }
}
