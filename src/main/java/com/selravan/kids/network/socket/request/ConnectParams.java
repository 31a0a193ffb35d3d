/*
 * Sends userkey, userid, clientid and the fixed channel under those names. There is no reply
 * override, so only BasicResult is read back.
 */
package com.selravan.kids.network.socket.request;

/** Tells the platform this user's app, with its push client id, is reachable again. */
public class ConnectParams extends BasicParams {

	private String userkey;
	private String userid;
	private String clientid;
	private String channel = "Bbtree";

	public ConnectParams(String userkey, String userid, String clientid) {
		super("connect");
		this.userkey = userkey;
		this.userid = userid;
		this.clientid = clientid;
	}

}
