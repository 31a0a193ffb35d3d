/*
 * Carries the changeterminalowner command's fields and relies on BasicParams for the reply type.
 * Both constructors set the same private fields; only the second fills the public careuserid and
 * careuserkey, which otherwise stay null unless a caller assigns them directly.
 */
package com.selravan.kids.network.socket.request;

public class ChangeTerminalOwnerParams extends BasicParams {

	private String username;
	private String userkey;
	private String userid;
	private String terminalid;
	private String imei;

	private String channel = "Bbtree";

	public String careuserid;
	public String careuserkey;

	public ChangeTerminalOwnerParams(String userkey, String userid,
			String terminalid, String imei, String username) {
		super("changeterminalowner");

		this.imei = imei;
		this.username = username;
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
	}

	public ChangeTerminalOwnerParams(String userkey, String userid,
			String terminalid, String imei, String username, String careuserid,
			String careuserkey) {
		super("changeterminalowner");

		this.imei = imei;
		this.username = username;
		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;

		this.careuserid = careuserid;
		this.careuserkey = careuserkey;
	}
}
