/*
 * Reads the watch's SIM-query settings and sends edited ones back. Both requests are
 * SocketRequests built from the session's user key and user id plus the terminal id. attachView
 * must come before submit, which reads the four fields from the view. destroy drops the view and
 * cancels pending requests. A reply that comes after that is ignored, but a network error still
 * shows a toast.
 */
package com.selravan.kids.mvp.checkbill;

import android.content.Context;

import com.android.volley.VolleyError;
import com.bbtree.watch.selravan.R;
import com.selravan.kids.data.store.UserSession;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetQuerySIMInfoWayParams;
import com.selravan.kids.network.socket.request.SetQuerySIMInfoWayParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

import common.util.ToastUtil;

/**
 * Loads and submits how the watch queries its balance and data by SMS (text and number of each).
 * Replies arrive on the main thread after the call returns.
 */
public class CheckBillPresenter {

    private final Context context;
    private final String terminalid;
    private final TerminalPresenter terminalPresenter;
    /**
     * The session is read on each request, so a login between requests is picked up.
     */
    private final UserSession userSession = new UserSession();
    private CheckBillView view;

    /** A null terminalPresenter gives the presenter its own. */
    public CheckBillPresenter(Context context, String terminalid, TerminalPresenter terminalPresenter) {
        this.context = context;
        this.terminalid = terminalid;
        // A passed-in presenter may be shared with other callers; destroy then cancels every
        // request tagged with it, not only this presenter's.
        this.terminalPresenter = terminalPresenter != null ? terminalPresenter : new TerminalPresenter();
    }

    public void attachView(CheckBillView view) {
        this.view = view;
    }

    public void loadSimInfo() {
        GetQuerySIMInfoWayParams params = new GetQuerySIMInfoWayParams(userSession.getUserKey(), userSession.getUserId(), terminalid);
        terminalPresenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<GetQuerySIMInfoWayResult>() {
            @Override
            public void onSuccess(GetQuerySIMInfoWayResult result) {
                // Only code 0 with a non-null result reaches the view; any other reply is dropped
                // without notice.
                if (view != null && result.code == 0 && result.result != null) {
                    view.onSimInfoLoaded(result);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Every transport error shows the same no-connection toast, whether or not a view
                // is attached.
                ToastUtil.show(context, R.string.app_no_connection);
            }
        }));
    }

    public void submit() {
        // The view is read here without a null check, so it must be attached. The fields go in the
        // order HSms, HNum, LSms, LNum.
        SetQuerySIMInfoWayParams params = new SetQuerySIMInfoWayParams(userSession.getUserKey(), userSession.getUserId(), terminalid,
                view.getHSmsText(), view.getHNumText(), view.getLSmsText(), view.getLNumText());
        terminalPresenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                if (view != null && result.code == 0) {
                    view.onSubmitSucceeded();
                } else if (view != null) {
                    ToastUtil.show(context, result.msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(context, R.string.app_no_connection);
            }
        }));
    }

    public void destroy() {
        // With the view cleared, later replies have no effect on the screen.
        view = null;
        terminalPresenter.onStop();
    }
}
