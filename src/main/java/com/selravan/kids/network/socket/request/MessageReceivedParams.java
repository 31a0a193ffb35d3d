/*
 * type goes out as a number next to userkey, userid and terminalid; the reply is read only as
 * BasicResult.
 */
package com.selravan.kids.network.socket.request;

/** Acknowledges that the app received a pushed message of the given type about a watch. */
public class MessageReceivedParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private int type;
	private String channel = "Bbtree";

	public MessageReceivedParams(String userkey, String userid, String terminalid, int type) {
		super("messagereceived");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.type = type;
	}

}
