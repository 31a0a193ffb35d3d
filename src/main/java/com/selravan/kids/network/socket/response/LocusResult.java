/*
 * Holds the querylocus reply. Each Data keeps one reported point with its raw coordinates, time
 * and address. Its transient fields let a later pass link the points into a chain in both
 * directions and mark the ones it inserted.
 */
package com.selravan.kids.network.socket.response;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/** Reply of querylocus: the positions the watch reported within a time range, oldest first. */
public class LocusResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        /**
         * These raw coordinates from the reply are the only position data the JSON supplies.
         */
        public double googleLat;
        public double googleLng;
        public String datetime;
        public String address;
        /** Filled by MapUtils.buildLocusList: position, neighbours, and whether the point was inserted there. */
        public transient LatLng latlng;
        public transient boolean isDummy;
        public transient Data pre;
        public transient Data next;
    }
}
