package com.selravan.kids.network.socket.response;

/** Reply of askversion. */
public class AiZhiShiVersionResult extends BasicResult {
}
