package com.selravan.kids.network.socket.response;

/** Reply of heartratequery. */
public class HeartRateQueryResult extends BasicResult {
}
