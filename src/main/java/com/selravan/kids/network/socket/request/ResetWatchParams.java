/*
 * Command resetwatch: the same three ids and channel as reset, under a different command name.
 */
package com.selravan.kids.network.socket.request;

/** Remote reboot of the watch. */
public class ResetWatchParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String channel = "Bbtree";

	public ResetWatchParams(String userkey, String userid, String terminalid) {
		super("resetwatch");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

}
