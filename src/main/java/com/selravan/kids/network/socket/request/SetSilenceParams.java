/*
 * Puts one watch's silence string into a setsiminfoway request. The string is stored as given and
 * not parsed here, so the caller must build the period format itself.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setsilence: the watch's silent periods, e.g. "08:00-11:30,14:00-16:00" (empty: none).
 */
public class SetSilenceParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String silence;

	private String channel = "Bbtree";

	public SetSilenceParams(String userkey, String userid, String terminalid, String silence) {
		super("setsilence");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.silence = silence;
	}
}
