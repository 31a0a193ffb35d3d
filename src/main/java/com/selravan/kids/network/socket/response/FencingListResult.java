/*
 * Parses the queryfencing reply into one Data per fence. Which coordinate fields matter depends on
 * fencingtype, the same 1/2 coding that SetFencingParams writes, so the other set of coordinates
 * can be ignored.
 */
package com.selravan.kids.network.socket.response;

import java.util.List;

/** Reply of queryfencing: the watch's fences. */
public class FencingListResult extends BasicResult {

    public List<Data> result;

    public static class Data {
        public String fencingid;
        public String fencingname;
        /** 2 home, 1 school, else a custom fence. */
        public int fencingcode;
        /** 1 circle (lat, lng, radius in metres), 2 rectangle (corners lat1/lng1, lat2/lng2). */
        public int fencingtype;
        public double lat;
        public double lng;
        /**
         * Whole metres, as an int.
         */
        public int radius;
        public double lat1;
        public double lng1;
        public double lat2;
        public double lng2;
    }
}
