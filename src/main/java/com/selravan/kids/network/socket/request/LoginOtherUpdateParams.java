/*
 * Builds the loginotherupdate request, which adds country and phone to nickname and unnid, and
 * parses the reply as LoginOtherResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class LoginOtherUpdateParams extends BasicParams {

	private String nickname;
	private String unnid;
	/**
	 * A String here, while LoginOtherParams declares registtype as an int.
	 */
	private String registtype;
	private String country;
	private String phone;

	private String channel = "Bbtree";

	public LoginOtherUpdateParams(String nickname, String unnid, String registtype,
			String country, String phone) {
		super("loginotherupdate");

		this.nickname = nickname;
		this.unnid = unnid;
		this.registtype = registtype;
		this.country = country;
		this.phone = phone;

	}

	@Override
	public Type getResponsePojo() {
		return LoginOtherResult.class;
	}

}
