/*
 * Builds the getaskuserterminal request for one user and terminal, parsing the reply as
 * TerminalAskDataResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminalAskDataResult;

import java.lang.reflect.Type;

public class GetTerminalAskData extends BasicParams {

	/**
	 * Package-private rather than private, so code in this package can change these after
	 * construction.
	 */
	String userid;
	String userkey;
	String terminalid;
	int type;

	private String channel = "Bbtree";

	public GetTerminalAskData(String userid, String userkey, String terminalid,
			int type) {
		super("getaskuserterminal");

		this.userid = userid;
		this.userkey = userkey;
		this.terminalid = terminalid;
		this.type = type;
	}

	@Override
	public Type getResponsePojo() {
		return TerminalAskDataResult.class;
	}
}
