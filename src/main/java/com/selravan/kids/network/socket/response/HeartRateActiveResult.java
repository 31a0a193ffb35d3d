package com.selravan.kids.network.socket.response;

/** Reply of heartrateactive. */
public class HeartRateActiveResult extends BasicResult {
}
