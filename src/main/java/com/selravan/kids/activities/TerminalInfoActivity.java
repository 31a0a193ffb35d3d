/*
 * Edits the watch's info and manages its members, built with AndroidAnnotations, which binds the
 * annotated views and clicks. init loads the terminal and its stored info, which every handler
 * uses. Each handler builds one platform command and passes it to send with a Runnable that holds
 * its follow-up. That Runnable runs only when the platform answers code 0; a refusal shows the
 * platform's message and a network error shows a toast, and neither one changes anything.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.ChangeTerminalOwnerParams;
import com.selravan.kids.network.socket.request.KickTermimalUserParams;
import com.selravan.kids.network.socket.request.UpdateTerminalInfoParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import common.util.ToastUtil;
import de.greenrobot.event.EventBus;

/**
 * The watch's info (name, gender, number, relation), edited and saved: the stored info takes the
 * change and "3" tells the settings screen to reload it. The member named below can be made the
 * owner (then "9": this user is no longer the owner) or removed from the watch.
 */
@EActivity(R.layout.activity_terminal_info)
public class TerminalInfoActivity extends BaseActivity {

    @ViewById(R.id.info_name_et)
    EditText nameEdit;
    @ViewById(R.id.info_gender_rg)
    RadioGroup genderGroup;
    @ViewById(R.id.info_mobile_et)
    EditText mobileEdit;
    @ViewById(R.id.info_relation_et)
    EditText relationEdit;
    @ViewById(R.id.member_et)
    EditText memberEdit;
    @ViewById(R.id.title_bar_right_tv)
    TextView saveText;

    TerminallistResult.Terminal terminal;
    UserTerminalInfoLoader infoLoader;
    QueryUserTerminalInfoResult.Data info;
    UserSession userSession;
    /**
     * Shared by the save, owner-change and kick commands.
     */
    TerminalPresenter terminalPresenter = new TerminalPresenter();

    /**
     * Runs once the annotated views are bound, and loads the terminal and the stored info that the
     * click handlers need.
     */
    @AfterViews
    void init() {
        terminal = getTerminal();
        userSession = new UserSession();
        infoLoader = new UserTerminalInfoLoader(terminal.userterminalid);
        info = infoLoader.load();
        setTitleBar(info, terminal.terminalid, terminal.userterminalid, getString(R.string.terminal_info_title));
        saveText.setText(R.string.ts_save);
        saveText.setVisibility(View.VISIBLE);
        nameEdit.setText(info.name);
        // Gender 2 shows as girl. Any other value, 0 included, shows as boy and is saved as 1 on
        // the next save.
        genderGroup.check(info.gender == 2 ? R.id.info_girl_rb : R.id.info_boy_rb);
        mobileEdit.setText(info.mobile);
        relationEdit.setText(info.relation);
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Click(R.id.title_bar_right_tv)
    void onSaveClick() {
        final String name = nameEdit.getText().toString();
        // Maps the radio choice back to the platform's code: girl is 2, boy is 1.
        final int gender = genderGroup.getCheckedRadioButtonId() == R.id.info_girl_rb ? 2 : 1;
        final String mobile = mobileEdit.getText().toString();
        final String relation = relationEdit.getText().toString();
        // The text fields are sent untrimmed. The stored info changes only after code 0; the info
        // is then saved, "3" is posted and the screen closes.
        send(new UpdateTerminalInfoParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, terminal.userterminalid, name, gender, mobile, relation), new Runnable() {
            @Override
            public void run() {
                info.name = name;
                info.gender = gender;
                info.mobile = mobile;
                info.relation = relation;
                infoLoader.save(info);
                EventBus.getDefault().post(new StringMessage("3"));
                finish();
            }
        });
    }

    @Click(R.id.change_owner_btn)
    void onChangeOwnerClick() {
        // The member text is sent as typed, together with the watch's imei from the stored info.
        send(new ChangeTerminalOwnerParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, info.imei, memberEdit.getText().toString()), new Runnable() {
            @Override
            public void run() {
                // Both the in-memory terminal and the stored info drop the owner flag, so anything
                // that reads either of them sees this user as a member. "9" tells listeners of the
                // change, and the screen stays open.
                terminal.isowner = 0;
                info.isowner = 0;
                infoLoader.save(info);
                EventBus.getDefault().post(new StringMessage("9"));
                ToastUtil.show(getApplicationContext(), R.string.owner_changed);
            }
        });
    }

    @Click(R.id.kick_user_btn)
    void onKickUserClick() {
        // These params take the member first, before the session key and id. Removing a member
        // changes nothing stored here; only a toast confirms it.
        send(new KickTermimalUserParams(memberEdit.getText().toString(), userSession.getUserKey(), userSession.getUserId(), terminal.terminalid), new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(getApplicationContext(), R.string.member_removed);
            }
        });
    }

    /** Sends the command; onDone runs once the platform accepts it, its refusal is shown. */
    private void send(BasicParams params, final Runnable onDone) {
        // Unlike TerminalConfigActivity.send, this neither stores anything nor finishes the
        // screen; onDone decides both.
        terminalPresenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                if (result.code == 0) {
                    onDone.run();
                } else {
                    ToastUtil.show(getApplicationContext(), result.msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }
}
