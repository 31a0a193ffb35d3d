/*
 * Sends one watch's workmode string in a setworkmode request. The caller joins mode and interval
 * with "@", and TerminalConfigResult has a workmode field of the same name.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setworkmode: the watch's location mode, "mode@interval".
 */
public class SetWorkModeParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String workmode;

	private String channel = "Bbtree";

	public SetWorkModeParams(String userkey, String userid, String terminalid, String workmode) {
		super("setworkmode");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.workmode = workmode;
	}
}
