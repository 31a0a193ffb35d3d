/*
 * Runs the platform step of login through TerminalPresenter; the listener does the rest on the
 * reply. A refused or failed reply only reaches the view, and nothing is stored or started. An
 * accepted reply is stored in UserSession before HeartService and the main screen start, so both
 * can read the new session.
 */
package com.selravan.kids.mvp.login.contract.presenter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.selravan.kids.activities.MainActivity_;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.mvp.login.contract.LoginView;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.LoginbbtreeParams;
import com.selravan.kids.network.socket.response.LoginResult;

/**
 * After the account server accepted the user: signs in to the watch platform, keeps the session
 * and opens the main screen in a new task, which closes the login screens.
 */
public class LoginPresenter {

    private final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void onLoginSuccess(final String userId, final String phone) {
        new TerminalPresenter().loadDataFromServer(new SocketRequest<LoginResult>(new LoginbbtreeParams(userId, phone),
                new NetworkListener<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // A non-zero code and a missing result both count as refused; the view
                        // gets the code and then the platform's message.
                        if (result.code != 0 || result.result == null) {
                            view.showError(result.code);
                            view.showMessage(result.msg);
                            return;
                        }
                        // From here on the platform's userid and userkey are kept in the session,
                        // alongside the phone passed in. MapPresenter reads them from the session.
                        new UserSession().login(result.result.userid, result.result.userkey, phone);
                        MyApplication app = MyApplication.getInstance();
                        // HeartService is started with the action "start".
                        app.startService(new Intent(app, HeartService.class).setAction("start"));
                        // The start comes from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK then drops the screens that task
                        // held.
                        app.startActivity(new Intent(app, MainActivity_.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure carries no platform code, so only the error's text is
                        // shown.
                        view.showMessage(error.toString());
                    }
                }));
    }
}
