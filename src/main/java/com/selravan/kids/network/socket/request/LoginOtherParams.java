/*
 * Builds the loginother request from a nickname, an unnid and an int registtype, and parses the
 * reply as LoginOtherResult, like the bind and update variants.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class LoginOtherParams extends BasicParams {

	private String nickname;
	private String unnid;
	private int registtype;

	private String channel = "Bbtree";

	public LoginOtherParams(String nickname, String unnid,
			int registtype) {
		super("loginother");

		this.nickname = nickname;
		this.unnid = unnid;
		this.registtype = registtype;

	}

	@Override
	public Type getResponsePojo() {
		return LoginOtherResult.class;
	}

}
