/*
 * Sends the kickterminaluser command for one user and terminal, with the reply type left to
 * BasicParams. Both constructors set the private fields alike; only the second fills the public
 * careuserid and careuserkey, which the first leaves null.
 */
package com.selravan.kids.network.socket.request;

public class KickTermimalUserParams extends BasicParams {

	private String username;
	private String userkey;
	private String userid;
	private String terminalid;
	private String channel = "Bbtree";

	public String careuserid;
	public String careuserkey;

	public KickTermimalUserParams(String username, String userkey,
			String userid, String terminalid) {
		super("kickterminaluser");
		this.username = username;
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	public KickTermimalUserParams(String username, String userkey,
			String userid, String terminalid, String careuserid,
			String careuserkey) {
		super("kickterminaluser");
		this.username = username;
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;

		this.careuserid = careuserid;
		this.careuserkey = careuserkey;
	}

}
