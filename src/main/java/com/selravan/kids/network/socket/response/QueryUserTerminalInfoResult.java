/*
 * Holds the queryuserterminalinfo reply. Its fields mirror what UpdateTerminalInfoParams and
 * SetTerminalMobileParams send.
 */
package com.selravan.kids.network.socket.response;

/** Reply of queryuserterminalinfo: the watch as this user sees it. */
public class QueryUserTerminalInfoResult extends BasicResult {

    public Data result;

    public static class Data {
        public String terminalid;
        public String userterminalid;
        /**
         * Starts as an empty string rather than null, unlike the other strings here.
         */
        public String name = "";
        public int gender;
        public String mobile;
        public String mobile2;
        public String areacode;
        public String areacode2;
        public String relation;
        public String imei;
        public int isowner;
    }
}
