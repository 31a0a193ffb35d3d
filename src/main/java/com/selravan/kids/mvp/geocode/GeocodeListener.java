/*
 * Receives reverse and forward geocode results from GeocodeTask, each with a status code in which
 * 0 means success.
 */
package com.selravan.kids.mvp.geocode;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

/** Result of a GeocodeTask; rCode 0 is success. */
public interface GeocodeListener {

    void onRegeocodeResult(int rCode, RegeocodeResult result);

    void onGeocodeResult(int rCode, GeocodeResult result);
}
