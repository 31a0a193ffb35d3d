/*
 * geocode starts an asynchronous reverse lookup with this task registered as AMap's listener. AMap
 * calls back into the task, which converts the code and forwards it to its GeocodeListener unless
 * cancel has cleared that listener. geocode issues only reverse queries.
 */
package com.selravan.kids.mvp.geocode;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.selravan.kids.component.MyApplication;

/**
 * Looks up the address of a point with AMap's geocoder. AMap's success code is turned into 0
 * before the listener gets it; after cancel() the listener is no longer called.
 */
public class GeocodeTask implements GeocodeSearch.OnGeocodeSearchListener {

    private GeocodeListener listener;

    public GeocodeTask(GeocodeListener listener) {
        this.listener = listener;
    }

    public void geocode(double lat, double lng) {
        // Each call makes a new GeocodeSearch, so several lookups can run at once, and all of them
        // report to the same listener.
        GeocodeSearch search = new GeocodeSearch(MyApplication.getInstance());
        search.setOnGeocodeSearchListener(this);
        // 200 is the search radius in metres around the point; GeocodeSearch.AMAP states that lat
        // and lng are AMap coordinates.
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(lat, lng), 200, GeocodeSearch.AMAP));
    }

    public void cancel() {
        // Lookups already running still finish, but their results are dropped by the null checks
        // below.
        listener = null;
    }

    private static int code(int rCode) {
        // AMap's success code becomes 0; every other code passes through unchanged.
        return rCode == AMapException.CODE_AMAP_SUCCESS ? 0 : rCode;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (listener != null) {
            listener.onRegeocodeResult(code(rCode), result);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (listener != null) {
            listener.onGeocodeResult(code(rCode), result);
        }
    }
}
