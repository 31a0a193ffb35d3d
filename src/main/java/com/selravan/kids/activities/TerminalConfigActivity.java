/*
 * Base class for screens that each edit one setting of the watch. A subclass's onCreate calls
 * setUp, which loads the terminal, the session and the stored config, and wires the title bar so
 * that its save text calls the subclass's onSave. onSave builds one command and passes it to send,
 * with a Runnable that copies the edited value into config. send runs that Runnable and stores
 * config only when the platform answers code 0, and then closes the screen.
 */
package com.selravan.kids.activities;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.data.store.TerminalConfigLoader;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.data.store.UserTerminalInfoLoader;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;

import common.util.ToastUtil;

/**
 * A screen for one setting of the watch (silence, alarm, volume, location mode): it shows the value
 * of the stored config and sends a change as one platform command; once the platform accepts it,
 * the stored config takes the change too.
 */
abstract class TerminalConfigActivity extends BaseActivity {

    /**
     * This field and the three below are set by setUp; subclasses may read them only after calling
     * it.
     */
    TerminallistResult.Terminal terminal;
    TerminalConfigLoader configLoader;
    TerminalConfigResult.Data config;
    UserSession userSession;
    /**
     * One presenter per screen, shared by every send.
     */
    private final TerminalPresenter terminalPresenter = new TerminalPresenter();

    /** Sets the layout and the title bar (back, and "save" calling onSave) and loads the config. */
    void setUp(int layoutId, int titleId) {
        setContentView(layoutId);
        terminal = getTerminal();
        userSession = new UserSession();
        configLoader = new TerminalConfigLoader(terminal.terminalid);
        // The config object that subclasses show and change; it is written back only through send.
        config = configLoader.load();
        setTitleBar(new UserTerminalInfoLoader(terminal.userterminalid).load(), terminal.terminalid, terminal.userterminalid, getString(titleId));
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView saveText = (TextView) findViewById(R.id.title_bar_right_tv);
        saveText.setText(R.string.ts_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    /**
     * Called by the save text; implementations send one command through send.
     */
    abstract void onSave();

    /** Sends the command; once accepted, apply changes the config, which is then stored. */
    void send(BasicParams params, final Runnable apply) {
        terminalPresenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                if (result.code == 0) {
                    // apply runs before save, so the stored config includes the change. On a
                    // refused code neither of them runs, so the stored config stays as it was.
                    apply.run();
                    configLoader.save(config);
                    ToastUtil.show(getApplicationContext(), R.string.ts_setting_saved);
                    // The screen closes only after success; a refusal or a network error leaves it
                    // open for another try.
                    finish();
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
