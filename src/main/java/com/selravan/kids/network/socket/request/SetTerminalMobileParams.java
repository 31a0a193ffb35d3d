/*
 * Packs both SIM numbers of one watch and their area codes into a setterminalmobile request. Every
 * value is stored exactly as passed, with no checks in this class.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setterminalmobile: the watch's SIM numbers (mobiletype 1 or 2) and their area codes; the
 * reply is a BasicResult.
 */
public class SetTerminalMobileParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String mobile;
	private String mobile2;
	/**
	 * Tells which of the two numbers is meant, 1 or 2. No other value is rejected here.
	 */
	private int mobiletype;
	private String areacode;
	private String areacode2;

	private String channel = "Bbtree";

	public SetTerminalMobileParams(String userkey, String userid, String terminalid, String mobile,
			String mobile2, int mobiletype, String areacode, String areacode2) {
		super("setterminalmobile");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.mobile = mobile;
		this.mobile2 = mobile2;
		this.mobiletype = mobiletype;
		this.areacode = areacode;
		this.areacode2 = areacode2;
	}

}
