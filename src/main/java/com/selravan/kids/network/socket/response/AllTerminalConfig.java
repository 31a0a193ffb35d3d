package com.selravan.kids.network.socket.response;

/** Reply of getallterminalconfig. */
public class AllTerminalConfig extends BasicResult {
}
