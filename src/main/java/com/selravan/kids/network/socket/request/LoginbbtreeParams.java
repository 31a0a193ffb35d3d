package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginResult;

import java.lang.reflect.Type;

public class LoginbbtreeParams extends BasicParams {

	private String userid;
	private String phone;
	private String channel = "Bbtree";
	private String areacode = "86";

	/**
	 * The token argument is sent in the phone field, and areacode is the same for every call.
	 */
	public LoginbbtreeParams(String uid, String token) {
		super("loginaccesstoken");
		this.userid = uid;
		this.phone = token;
	}

	@Override
	public Type getResponsePojo() {
		return LoginResult.class;
	}

}
