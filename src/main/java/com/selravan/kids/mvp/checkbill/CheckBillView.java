/*
 * The screen side of CheckBillPresenter. It receives the loaded SIM-query info and a success
 * signal, and supplies the four text fields that submit sends.
 */
package com.selravan.kids.mvp.checkbill;

import com.selravan.kids.network.socket.response.GetQuerySIMInfoWayResult;

/** The check-bill screen as its presenter sees it: the four fields and the two outcomes. */
public interface CheckBillView {
    void onSimInfoLoaded(GetQuerySIMInfoWayResult simInfo);

    void onSubmitSucceeded();

    String getHSmsText();

    String getLSmsText();

    String getHNumText();

    String getLNumText();
}
