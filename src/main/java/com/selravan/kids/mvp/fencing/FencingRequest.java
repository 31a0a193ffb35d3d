/*
 * Wraps the fence-list request in a cold Observable. Each subscription builds and queues its own
 * SocketRequest, then emits the reply once and completes. An error completes without onNext, so a
 * subscriber never sees an error and must treat a completion with no item as a failure.
 */
package com.selravan.kids.mvp.fencing;

import android.content.Context;

import com.android.volley.VolleyError;
import com.selravan.kids.mvp.TerminalPresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.FencingListParams;
import com.selravan.kids.network.socket.response.FencingListResult;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Loads a watch's fences. The reply comes on the main thread; a failed request only completes
 * (callers subscribe with onNext alone). Unsubscribing cancels the request.
 */
public class FencingRequest {

    public Observable<FencingListResult> request(final String userkey, final String terminalid, Context context) {
        return Observable.create(new Observable.OnSubscribe<FencingListResult>() {
            @Override
            public void call(final Subscriber<? super FencingListResult> subscriber) {
                // The request is built per subscription, so subscribing twice sends two requests.
                final SocketRequest<FencingListResult> request = new SocketRequest<FencingListResult>(
                        new FencingListParams(userkey, terminalid), new NetworkListener<FencingListResult>() {
                    @Override
                    public void onSuccess(FencingListResult result) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // onError is never called, so subscribers that have no error handler do
                        // not crash.
                        subscriber.onCompleted();
                    }
                });
                // Registered before the request is queued, so unsubscribing at any point after
                // this cancels it and Volley does not call its listener.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        request.cancel();
                    }
                }));
                // A new TerminalPresenter still uses the one shared queue. Its tag is never used
                // to cancel, so cancelling depends on the subscription alone.
                new TerminalPresenter().loadDataFromServer(request);
            }
        });
    }
}
