/*
 * Runs MapUtils.buildLocusList on a computation thread and delivers the linked list on the main
 * thread; the work runs again on each subscription.
 */
package com.selravan.kids.mvp.locus;

import com.selravan.kids.network.socket.response.LocusResult;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Builds a track list (MapUtils.buildLocusList) off the main thread and hands it back on it. */
public class LocusLoader {

    public static Observable<List<LocusResult.Data>> load(final List<LocusResult.Data> points) {
        return Observable.fromCallable(new Callable<List<LocusResult.Data>>() {
            @Override
            public List<LocusResult.Data> call() {
                // The input points are changed in place (latlng, pre, next), so callers must not
                // use them until the list arrives.
                return MapUtils.buildLocusList(points);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
}
