/*
 * Carries the addterminal command's fields and names AddTerminalResult as its reply type. The
 * short constructor fills only the device and user identity, sets mobile and terminalname to empty
 * strings, and leaves the other text fields null and the numeric fields at 0; the long one sets
 * every field from its arguments.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.AddTerminalResult;

import java.lang.reflect.Type;

public class AddTerminalParams extends BasicParams {

	private String cid;
	private String userid;
	private String userkey;
	private String mobile;
	private String terminalname;
	private String relation;
	private int height;
	private int weight;
	private int gender;
	private String mobile2;
	private int mobiletype;
	private String areacode;
	private String areacode2;
	
	/**
	 * channel and authtype are fixed for every instance; neither constructor sets them.
	 */
	private String channel = "Bbtree";
	private String authtype = "99";

	private String imei;

	public AddTerminalParams(String imei, String cid, String userid,
			String userkey) {
		super("addterminal");

		this.imei = imei;
		this.cid = cid;
		this.userid = userid;
		this.userkey = userkey;
		// Empty rather than null, unlike relation and the other text fields the short constructor
		// skips.
		this.mobile = "";
		this.terminalname = "";
	}

	public AddTerminalParams(String imei, String cid, String userid, String userkey, String mobile,
			String terminalname, String relation, int height, int weight, int gender,
			String mobile2, int mobiletype, String areacode, String areacode2) {
		super("addterminal");

		this.imei = imei;
		this.cid = cid;
		this.userid = userid;
		this.userkey = userkey;
		this.mobile = mobile;
		this.terminalname = terminalname;
		this.relation = relation;
		this.height = height;
		this.weight = weight;
		this.gender = gender;
		this.mobile2 = mobile2;
		this.mobiletype = mobiletype;
		this.areacode = areacode;
		this.areacode2 = areacode2;
	}

	@Override
	public Type getResponsePojo() {
		return AddTerminalResult.class;
	}

}
