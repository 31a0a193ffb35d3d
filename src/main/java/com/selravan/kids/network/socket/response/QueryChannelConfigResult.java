package com.selravan.kids.network.socket.response;

/** Reply of querychannelconfig. */
public class QueryChannelConfigResult extends BasicResult {
}
