/*
 * Carries the authphone command's fields; it does not override getResponsePojo, so the reply type
 * is whatever BasicParams supplies.
 */
package com.selravan.kids.network.socket.request;

public class AuthPhoneParams extends BasicParams {

	private String userkey;
	private String userid;
	private String phone;
	private String imei;
	private int ispass;
	private String logid;
	private String authtype;
	private String strloc;

	private String channel = "Bbtree";

	public AuthPhoneParams(String userkey, String userid, String phone,
			String imei, int ispass, String logid) {
		// The short form passes null for authtype and strloc, so only the long form can set them.
		this(userkey, userid, phone, imei, ispass, logid, null, null);
	}

	public AuthPhoneParams(String userkey, String userid, String phone,
			String imei, int ispass, String logid, String authtype, String strloc) {
		super("authphone");

		this.userkey = userkey;
		this.userid = userid;
		this.phone = phone;
		this.imei = imei;
		this.ispass = ispass;
		this.logid = logid;
		this.authtype = authtype;
		this.strloc = strloc;
	}

}
