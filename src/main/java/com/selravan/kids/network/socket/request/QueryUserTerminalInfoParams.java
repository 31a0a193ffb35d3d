/*
 * Sends the user's key and id with the watch's terminalid and the fixed channel. getResponsePojo
 * decides the reply class, so callers never name it.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;

import java.lang.reflect.Type;

/**
 * Command queryuserterminalinfo: the watch as this user sees it; the reply parses as
 * QueryUserTerminalInfoResult.
 */
public class QueryUserTerminalInfoParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;

	private String channel = "Bbtree";

	public QueryUserTerminalInfoParams(String userkey, String userid, String terminalid) {
		super("queryuserterminalinfo");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	@Override
	public Type getResponsePojo() {
		return QueryUserTerminalInfoResult.class;
	}

}
