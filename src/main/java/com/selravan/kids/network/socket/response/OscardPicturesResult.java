package com.selravan.kids.network.socket.response;

/** Reply of productpicpayquery. */
public class OscardPicturesResult extends BasicResult {
}
