/*
 * The fields are serialised under their own names next to "cmd", so renaming one changes what the
 * platform receives. The reply class comes from getResponsePojo, not from the caller.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.TerminalConfigResult;

import java.lang.reflect.Type;

/**
 * Command getterminalconfig: the settings and feature flags of one watch; the reply parses as
 * TerminalConfigResult.
 */
public class GetTerminalConfigParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public GetTerminalConfigParams(String userkey, String userid, String terminalid) {
		super("getterminalconfig");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return TerminalConfigResult.class;
	}

}
