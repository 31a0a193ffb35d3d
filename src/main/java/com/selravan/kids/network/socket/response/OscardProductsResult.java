package com.selravan.kids.network.socket.response;

/** Reply of productpayquery. */
public class OscardProductsResult extends BasicResult {
}
