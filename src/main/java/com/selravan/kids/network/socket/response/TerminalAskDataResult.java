/*
 * Holds the getaskuserterminal reply; its result wraps one url string.
 */
package com.selravan.kids.network.socket.response;

/** Reply of getaskuserterminal. */
public class TerminalAskDataResult extends BasicResult {

    public Data result;

    public static class Data {
        public String url;
    }
}
