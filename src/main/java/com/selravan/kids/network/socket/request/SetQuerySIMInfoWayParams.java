/*
 * Carries one watch's four SMS query settings in a setsiminfoway request. GetQuerySIMInfoWayResult
 * returns the same four fields, so values read there can be sent back unchanged.
 */
package com.selravan.kids.network.socket.request;

/**
 * Command setsiminfoway: the SMS text and number for the balance (cxye, number) and the data
 * (cxll, numberll) query.
 */
public class SetQuerySIMInfoWayParams extends BasicParams {

	private String userkey;
	private String userid;
	private String terminalid;
	private String cxye;
	private String number;
	private String cxll;
	private String numberll;

	private String channel = "Bbtree";

	/**
	 * The balance pair comes first (text, then number), then the data pair in the same order.
	 */
	public SetQuerySIMInfoWayParams(String userkey, String userid, String terminalid,
			String cxye, String number, String cxll, String numberll) {
		super("setsiminfoway");

		this.userkey = userkey;
		this.userid = userid;
		this.terminalid = terminalid;
		this.cxye = cxye;
		this.number = number;
		this.cxll = cxll;
		this.numberll = numberll;
	}
}
