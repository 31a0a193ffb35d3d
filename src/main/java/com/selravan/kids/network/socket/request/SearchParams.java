/*
 * Command search: userkey, userid and terminalid with the fixed channel; the reply parses as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/** Makes the watch ring so it can be found. */
public class SearchParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String channel = "Bbtree";

	public SearchParams(String userkey, String userid, String terminalid) {
		super("search");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

}
