/*
 * Holds the addterminal reply. Its result object declares only imei.
 */
package com.selravan.kids.network.socket.response;

/** Reply of addterminal. */
public class AddTerminalResult extends BasicResult {

    public Data result;

    public static class Data {
        public String imei;
    }
}
