/*
 * Sends only userkey, userid and the fixed channel; its reply parses as BasicResult.
 */
package com.selravan.kids.network.socket.request;

/** The periodic sign of life of a logged-in user's app. */
public class HeartbeatParams extends BasicParams {

	private String userkey;
	private String userid;
	private String channel = "Bbtree";

	public HeartbeatParams(String userkey, String userid) {
		super("heartbeat");
		this.userkey = userkey;
		this.userid = userid;
	}

}
