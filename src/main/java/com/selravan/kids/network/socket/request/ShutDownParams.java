/*
 * Builds a shutdown request for one watch. The three-argument constructor leaves time null; the
 * four-argument one chains to it and then adds the time.
 */
package com.selravan.kids.network.socket.request;

/** Switches the watch off now, or at time ("HH:mm") when one is given. */
public class ShutDownParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String time;
	private String channel = "Bbtree";

	public ShutDownParams(String userkey, String userid, String terminalid) {
		super("shutdown");
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	public ShutDownParams(String userkey, String userid, String terminalid, String time) {
		// Chaining keeps the command name and the ids set in one place.
		this(userkey, userid, terminalid);
		this.time = time;
	}

}
