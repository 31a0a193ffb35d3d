/*
 * Holds the querylocation reply. The JSON fills the coordinates, time, address, battery and fix
 * type, and latlng is left for the code that reads the reply to fill.
 */
package com.selravan.kids.network.socket.response;

import com.amap.api.maps.model.LatLng;

/** Reply of querylocation: the newest position the watch reported. */
public class LocationResult extends BasicResult {

    public Data result;

    public static class Data {
        public double googleLat;
        public double googleLng;
        public String datetime;
        /** Filled from googleLat/googleLng after parsing. */
        public transient LatLng latlng;
        public String address;
        /** Battery percent and how the fix was made (GPS, WIFI, LBS), as the watch reports them; the main screen's card shows them. */
        public int battery;
        public String locationtype;
    }
}
