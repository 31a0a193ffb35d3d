/*
 * A per-user query, so there is no terminalid; only userkey, userid and the fixed channel go out.
 * getResponsePojo chooses the reply class.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminallistResult;

import java.lang.reflect.Type;

/**
 * Command getterminallist: the watches bound to the user; the reply parses as TerminallistResult.
 */
public class GetTerminalListParams extends BasicParams {

	private String userkey;
	private String userid;

	private String channel = "Bbtree";

	public GetTerminalListParams(String userkey, String userid) {
		super("getterminallist");

		this.userkey = userkey;
		this.userid = userid;
	}

	@Override
	public Type getResponsePojo() {
		return TerminallistResult.class;
	}

}
