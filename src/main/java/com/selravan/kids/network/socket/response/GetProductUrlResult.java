/*
 * Holds the productpaygeturl reply; its result wraps a single url string.
 */
package com.selravan.kids.network.socket.response;

/** Reply of productpaygeturl as GetProductUrlParams reads it. */
public class GetProductUrlResult extends BasicResult {

    public Data result;

    public static class Data {
        public String url;
    }
}
