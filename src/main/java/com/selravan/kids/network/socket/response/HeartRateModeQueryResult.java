package com.selravan.kids.network.socket.response;

/** Reply of heartratemodequery. */
public class HeartRateModeQueryResult extends BasicResult {
}
