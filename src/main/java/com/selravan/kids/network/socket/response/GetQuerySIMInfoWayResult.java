/*
 * Holds the getsiminfoway reply. Its first four fields match what SetQuerySIMInfoWayParams sends;
 * phone appears only here.
 */
package com.selravan.kids.network.socket.response;

/** Reply of getsiminfoway: the SMS texts and numbers the watch uses to query its balance
 * (cxye, number) and data (cxll, numberll), and the watch's own number. */
public class GetQuerySIMInfoWayResult extends BasicResult {

    public Data result;

    public static class Data {
        public String cxye;
        public String cxll;
        public String number;
        public String numberll;
        public String phone;
    }
}
