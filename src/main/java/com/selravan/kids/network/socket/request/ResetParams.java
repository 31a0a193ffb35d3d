/*
 * Command reset: userkey, userid and terminalid with the fixed channel; the reply parses as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/** Clears the watch's data. */
public class ResetParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String channel = "Bbtree";

	public ResetParams(String userkey, String userid, String terminalid) {
		super("reset");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

}
