/*
 * Sends the heartratemodeupdate command with a terminal's time range, mode and open flag, all
 * passed through as strings without checks; the reply type comes from BasicParams.
 */
package com.selravan.kids.network.socket.request;

public class HeartRateModeUpdateParams extends BasicParams {

	private String userkey;
	private String terminalid;
	private String btime;
	private String etime;
	private String mode;
	private String heartrateopen;

	private String channel = "Bbtree";

	public HeartRateModeUpdateParams(String userkey, String terminalid,
			String btime, String etime, String mode, String heartrateopen) {
		super("heartratemodeupdate");

		this.userkey = userkey;
		this.terminalid = terminalid;
		this.btime = btime;
		this.etime = etime;
		this.mode = mode;
		this.heartrateopen = heartrateopen;
	}

}
