/*
 * Callbacks a map presenter uses to update the screen: messages, the phone's and the watch's
 * positions, the fix time and whether it is real time, a track to draw, and the locate button's
 * state.
 */
package com.selravan.kids.mvp.locus;

import com.amap.api.maps.model.LatLng;
import com.selravan.kids.network.socket.response.LocationResult;
import com.selravan.kids.network.socket.response.LocusResult;

import java.util.List;

/** The map screen as MapPresenter drives it. */
public interface MapPresenterView {

    void showToast(int resId);

    void showPhoneLocation(LatLng latlng);

    void showLocation(LocationResult.Data location);

    void updateTime(String datetime, boolean realtime);

    void loadLocus(List<LocusResult.Data> locusList);

    void setLocationButtonEnabled(boolean enabled);
}
