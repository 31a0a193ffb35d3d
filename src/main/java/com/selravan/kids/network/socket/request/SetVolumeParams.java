/*
 * Wraps one watch's volume level in a setvolume request. The level is stored as given with no
 * range check, and TerminalConfigResult has a volumelevel field of the same name.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setvolume: the watch's volume level.
 */
public class SetVolumeParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private int volumelevel;

	private String channel = "Bbtree";

	public SetVolumeParams(String userkey, String userid, String terminalid, int volumelevel) {
		super("setvolume");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.volumelevel = volumelevel;
	}
}
