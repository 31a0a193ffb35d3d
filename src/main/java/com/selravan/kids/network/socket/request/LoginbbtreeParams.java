/*
 * Builds the loginaccesstoken request from a user id and a phone number and parses the reply as
 * LoginResult, the same type that LoginParams uses.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginResult;

import java.lang.reflect.Type;

public class LoginbbtreeParams extends BasicParams {

	private String userid;
	private String phone;
	private String channel = "Bbtree";
	private String areacode = "86";

	/**
	 * areacode is the same for every call.
	 */
	public LoginbbtreeParams(String userid, String phone) {
		super("loginaccesstoken");
		this.userid = userid;
		this.phone = phone;
	}

	@Override
	public Type getResponsePojo() {
		return LoginResult.class;
	}

}
