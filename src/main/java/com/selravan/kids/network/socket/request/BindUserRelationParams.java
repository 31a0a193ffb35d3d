/*
 * Carries the binduserrelation command's fields, including a username and password, and parses the
 * reply as LoginOtherResult, the same type that LoginOtherParams and LoginOtherUpdateParams use.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.LoginOtherResult;

import java.lang.reflect.Type;

public class BindUserRelationParams extends BasicParams {

	private String nickname;
	private String unnid;
	/**
	 * Kept as a String here, whereas LoginOtherParams sends registtype as an int.
	 */
	private String registtype;
	private String country;
	private String username;
	private String userpwd;

	private String channel = "Bbtree";

	public BindUserRelationParams(String nickname, String unnid, String registtype, String country, String username, String userpwd) {
		super("binduserrelation");

		this.nickname = nickname;
		this.unnid = unnid;
		this.registtype = registtype;
		this.country = country;
		this.username = username;
		this.userpwd = userpwd;

	}

	@Override
	public Type getResponsePojo() {
		return LoginOtherResult.class;
	}

}
